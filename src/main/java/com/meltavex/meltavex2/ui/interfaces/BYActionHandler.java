package com.meltavex.meltavex2.ui.interfaces;

/**
 * An action run when something finishes, e.g. BYImageView calls its registered handlers when the
 * image is closed, and BYImageDialog dismisses itself.
 */
public interface BYActionHandler {

    void handle();
}
