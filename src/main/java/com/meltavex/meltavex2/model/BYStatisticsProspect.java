package com.meltavex.meltavex2.model;

/**
 * Box and last learned time of one card in the long-term learn selection, with the card's
 * category. Used to predict when cards become due.
 */
public class BYStatisticsProspect {

    private final int currentBox;
    private final long lastLearned;
    private final long categoryId;

    public BYStatisticsProspect(int currentBox, long lastLearned, long categoryId) {
        this.currentBox = currentBox;
        this.lastLearned = lastLearned;
        this.categoryId = categoryId;
    }

    public int getCurrentBox() {
        return currentBox;
    }

    public long getLastLearned() {
        return lastLearned;
    }

    public long getCategoryId() {
        return categoryId;
    }
}
