package com.meltavex.meltavex2.logical.learnmethod;

import java.io.Serializable;

/**
 * A message between the learning screen, the learn controller and the learn engine. The receiver
 * is one of BYLearnController's RECEIVER_ ids (0 UI, 1 controller, 2 engine); the message id is
 * one of its MSG_ constants.
 */
public class BYMessage implements Serializable {

    private final int receiver;
    private final int messageId;

    public BYMessage(int receiver, int messageId) {
        this.receiver = receiver;
        this.messageId = messageId;
    }

    public int getReceiver() {
        return receiver;
    }

    public int getMessageId() {
        return messageId;
    }

    @Override
    public String toString() {
        return "BYMessage(" + receiver + ", " + messageId + ")";
    }
}
