package com.meltavex.meltavex2.model;

import java.io.Serializable;

/**
 * Base of all persisted model objects: the last modification time (epoch millis) and the changed
 * flag that marks an object for the next upload.
 */
public abstract class BYObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private long lastModified;
    private boolean changed;

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public boolean isChanged() {
        return changed;
    }

    /**
     * Same as isChanged. Kotlin code reaches the flag as property "changed" through this getter.
     */
    public boolean getChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }
}
