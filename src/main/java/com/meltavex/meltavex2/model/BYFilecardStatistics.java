/*
 * Holds per-installation answer counters for a filecard. It links to the card both by the local
 * filecardId and by filecardCloudId, alongside the cloud id and deleted flag inherited from
 * BYContentObject.
 */
package com.meltavex.meltavex2.model;

/**
 * Right and wrong answer counts of one filecard on one installation (hardwareID).
 */
public class BYFilecardStatistics extends BYContentObject {

    private static final long serialVersionUID = 1L;

    /**
     * Local key of this statistics row, separate from the inherited cloud id.
     */
    private long filecardStatisticsId;
    private long filecardId;
    private long filecardCloudId;
    private String hardwareID;
    /**
     * Plain counters with no bounds checks; the setters overwrite, so to count an answer a caller
     * adds to the value it read and sets the result.
     */
    private int rightAnsweredCount;
    private int wrongAnsweredCount;

    public BYFilecardStatistics() {
    }

    public long getFilecardStatisticsId() {
        return filecardStatisticsId;
    }

    public void setFilecardStatisticsId(long filecardStatisticsId) {
        this.filecardStatisticsId = filecardStatisticsId;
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

    public String getHardwareID() {
        return hardwareID;
    }

    public void setHardwareID(String hardwareID) {
        this.hardwareID = hardwareID;
    }

    public int getRightAnsweredCount() {
        return rightAnsweredCount;
    }

    public void setRightAnsweredCount(int rightAnsweredCount) {
        this.rightAnsweredCount = rightAnsweredCount;
    }

    public int getWrongAnsweredCount() {
        return wrongAnsweredCount;
    }

    public void setWrongAnsweredCount(int wrongAnsweredCount) {
        this.wrongAnsweredCount = wrongAnsweredCount;
    }
}
