package com.meltavex.meltavex2.model;

/**
 * Learn state of one filecard in one learn method (row of by_filecard_learn_method): the box
 * (1 to 6), the last learned time and whether the card is active in that method.
 */
public class BYFilecardLearnMethod extends BYContentObject {

    private static final long serialVersionUID = 1L;

    private long filecardId;
    private long filecardCloudId;
    /**
     * The learn method id (0, 1 or 2), column fk_learn_method_id.
     */
    private int learnEngineId;
    private int currentBox = 1;
    /**
     * Epoch millis; 0 means the card has never been learned in this method.
     */
    private long lastLearned;
    private boolean active;

    public BYFilecardLearnMethod() {
    }

    public long getFilecardId() {
        return filecardId;
    }

    public void setFilecardId(long filecardId) {
        this.filecardId = filecardId;
    }

    public long getFilecardCloudId() {
        return filecardCloudId;
    }

    public void setFilecardCloudId(long filecardCloudId) {
        this.filecardCloudId = filecardCloudId;
    }

    public int getLearnEngineId() {
        return learnEngineId;
    }

    public void setLearnEngineId(int learnEngineId) {
        this.learnEngineId = learnEngineId;
    }

    public int getCurrentBox() {
        return currentBox;
    }

    public void setCurrentBox(int currentBox) {
        this.currentBox = currentBox;
    }

    public long getLastLearned() {
        return lastLearned;
    }

    public void setLastLearned(long lastLearned) {
        this.lastLearned = lastLearned;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
