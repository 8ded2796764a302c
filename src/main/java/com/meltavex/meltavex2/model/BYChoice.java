/*
 * Plain serializable holder for one answer option of a multiple choice card.
 * BYFilecardMultipleChoice sets the filecard back-reference in both setChoices and addChoice, so a
 * choice added through either one points at its card.
 */
package com.meltavex.meltavex2.model;

import java.io.Serializable;

/**
 * One answer option of a {@link BYFilecardMultipleChoice}. The filecard reference supplies the
 * fk_filecard_id when the choice is written.
 */
public class BYChoice implements Serializable {

    private static final long serialVersionUID = 1L;

    private long choiceId;
    private String answer;
    private boolean right;
    private String explanation;
    /**
     * Stays null until the choice is added to a card or set directly; setFilecard on its own does
     * not add the choice to that card's list.
     */
    private BYFilecard filecard;

    public BYChoice() {
    }

    public long getChoiceId() {
        return choiceId;
    }

    public void setChoiceId(long choiceId) {
        this.choiceId = choiceId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public boolean isRight() {
        return right;
    }

    public void setRight(boolean right) {
        this.right = right;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public BYFilecard getFilecard() {
        return filecard;
    }

    public void setFilecard(BYFilecard filecard) {
        this.filecard = filecard;
    }
}
