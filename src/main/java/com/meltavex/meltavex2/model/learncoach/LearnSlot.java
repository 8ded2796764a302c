package com.meltavex.meltavex2.model.learncoach;

/**
 * One element of the server's learn slot list (Gson): it wraps the slot.
 */
public class LearnSlot {

    private SimpleLearnSlot learnSlot;

    public SimpleLearnSlot getLearnSlot() {
        return learnSlot;
    }

}
