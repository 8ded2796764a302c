package com.meltavex.meltavex2.model;

/**
 * Per-user data of one filecard, currently the favourite flag. The inherited cloud id is the id
 * of this user data entry, filecardCloudId the cloud id of the card.
 */
public class BYFilecardUserData extends BYContentObject {

    private static final long serialVersionUID = 1L;

    private long userDataId;
    private long filecardId;
    private Long filecardCloudId;
    private boolean favourite;

    public BYFilecardUserData() {
    }

    public long getUserDataId() {
        return userDataId;
    }

    public void setUserDataId(long userDataId) {
        this.userDataId = userDataId;
    }

    public long getFilecardId() {
        return filecardId;
    }

    public void setFilecardId(long filecardId) {
        this.filecardId = filecardId;
    }

    public Long getFilecardCloudId() {
        return filecardCloudId;
    }

    public void setFilecardCloudId(Long filecardCloudId) {
        this.filecardCloudId = filecardCloudId;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }
}
