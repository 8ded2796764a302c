package com.meltavex.meltavex2.model;

/**
 * Base of the three filecard kinds (text, multiple choice, cloze). The kind is stored in the spec
 * column of by_filecard and chosen by the row mapper.
 */
public abstract class BYFilecard extends BYContentObject {

    private static final long serialVersionUID = 1L;

    private long filecardId;
    private long lessonId;
    private int orderId;
    private String question = "";
    private String crib;
    private boolean shareable;
    private boolean casesensitive;
    private boolean pretendPossibleAnswers;
    private boolean favourite;
    private boolean vocabCard;
    private boolean shared;
    /**
     * Only stored for cloze cards. Empty rather than null, because it is bound with bindString.
     */
    private String displayType = "";
    /**
     * Epoch millis after which the card is disabled; 0 means it never expires.
     */
    private long expirationDate;

    public long getFilecardId() {
        return filecardId;
    }

    public void setFilecardId(long filecardId) {
        this.filecardId = filecardId;
    }

    public long getLessonId() {
        return lessonId;
    }

    public void setLessonId(long lessonId) {
        this.lessonId = lessonId;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getCrib() {
        return crib;
    }

    public void setCrib(String crib) {
        this.crib = crib;
    }

    /**
     * True when the crib holds more than whitespace.
     */
    public boolean hasCrib() {
        return crib != null && !crib.trim().isEmpty();
    }

    public boolean isShareable() {
        return shareable;
    }

    /**
     * Same as isShareable, for the Kotlin property "shareable".
     */
    public boolean getShareable() {
        return shareable;
    }

    public void setShareable(boolean shareable) {
        this.shareable = shareable;
    }

    public boolean isCasesensitive() {
        return casesensitive;
    }

    public void setCasesensitive(boolean casesensitive) {
        this.casesensitive = casesensitive;
    }

    public boolean isPretendPossibleAnswers() {
        return pretendPossibleAnswers;
    }

    public void setPretendPossibleAnswers(boolean pretendPossibleAnswers) {
        this.pretendPossibleAnswers = pretendPossibleAnswers;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public boolean isVocabCard() {
        return vocabCard;
    }

    public void setVocabCard(boolean vocabCard) {
        this.vocabCard = vocabCard;
    }

    public boolean isShared() {
        return shared;
    }

    /**
     * Same as isShared, for the Kotlin property "shared".
     */
    public boolean getShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public long getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(long expirationDate) {
        this.expirationDate = expirationDate;
    }
}
