package com.meltavex.meltavex2.model.learncoach;

/**
 * One element of the server's learn coach list (Gson): it wraps the coach.
 */
public class LearnCoach {

    private SimpleLearnCoach learnCoach;

    public SimpleLearnCoach getLearnCoach() {
        return learnCoach;
    }

}
