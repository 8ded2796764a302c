package com.meltavex.meltavex2.logical.learnmethod;

/**
 * Anything BYLearnController can route a BYMessage to: the learning screen, the controller itself
 * and the learn engine.
 */
public interface BYMessageReceiver {

    void sendMessage(BYMessage message);
}
