package com.meltavex.meltavex2.model;

/**
 * A {@link BYObject} that also has a cloud identifier and a soft delete flag. A null cloud id
 * means the object has not been uploaded yet.
 */
public abstract class BYContentObject extends BYObject {

    private static final long serialVersionUID = 1L;

    private Long cloudId;
    private boolean deleted;

    public Long getCloudId() {
        return cloudId;
    }

    public void setCloudId(Long cloudId) {
        this.cloudId = cloudId;
    }

    public boolean isDeleted() {
        return deleted;
    }

    /**
     * Same as isDeleted. Kotlin code reaches the flag as property "deleted" through this getter.
     */
    public boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}
