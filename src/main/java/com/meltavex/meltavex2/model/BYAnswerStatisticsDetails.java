package com.meltavex.meltavex2.model;

/**
 * Extra data of one {@link BYAnswerStatistics}: the box the card was in, whether it was learned
 * for the first time, and the learn session the answer belongs to.
 */
public class BYAnswerStatisticsDetails {

    private final String answerStatisticUuid;
    private final int box;
    private final Boolean firstLearned;
    private final String learnSessionUuid;

    public BYAnswerStatisticsDetails(String answerStatisticUuid, int box, Boolean firstLearned, String learnSessionUuid) {
        this.answerStatisticUuid = answerStatisticUuid;
        this.box = box;
        this.firstLearned = firstLearned;
        this.learnSessionUuid = learnSessionUuid;
    }

    public String getAnswerStatisticUuid() {
        return answerStatisticUuid;
    }

    public int getBox() {
        return box;
    }

    public Boolean getFirstLearned() {
        return firstLearned;
    }

    public String getLearnSessionUuid() {
        return learnSessionUuid;
    }
}
