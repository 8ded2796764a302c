package com.meltavex.meltavex2.model;

/**
 * Marker for model objects that are exchanged with the cloud.
 */
public interface BYITransferable {
}
