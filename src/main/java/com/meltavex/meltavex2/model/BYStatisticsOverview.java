/*
 * A flat row holder for one lesson in one learn method, with plain getters and setters and no
 * logic. Its unseen and per-box counts match those of BYStatisticOverview field by field, so the
 * rows of one learn method can be summed into that single pie-chart object. The inSelection flag
 * lets a caller count only the lessons in the learn selection.
 */
package com.meltavex.meltavex2.model;

/**
 * One row of by_statistics_overview: the card counts of one lesson in one learn method and
 * whether the lesson is in the learn selection.
 */
public class BYStatisticsOverview {

    private long categoryId;
    private long lessonParentId;
    private long lessonId;
    /**
     * Held as a long, unlike the int learnMethodId of BYLearnSelection. Compare it with the
     * LearnMethod ordinals (POWER 0, LONG_TERM_MEMORY 1, EXAM 2) after widening them.
     */
    private long learnMethodId;
    /**
     * Rows outside the selection still carry their counts, so any total limited to the selection
     * must filter on this flag.
     */
    private boolean inSelection;
    /**
     * Unlike BYStatisticOverview, this row has no total field. A caller that needs the lesson's
     * card total must add up the counts itself.
     */
    private int cardsUnseen;
    private int cardsInBox1;
    private int cardsInBox2;
    private int cardsInBox3;
    private int cardsInBox4;
    private int cardsInBox5;
    private int cardsInBox6;

    /**
     * Every id and count starts at 0 and inSelection at false until a setter runs.
     */
    public BYStatisticsOverview() {
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public long getLessonParentId() {
        return lessonParentId;
    }

    public void setLessonParentId(long lessonParentId) {
        this.lessonParentId = lessonParentId;
    }

    public long getLessonId() {
        return lessonId;
    }

    public void setLessonId(long lessonId) {
        this.lessonId = lessonId;
    }

    public long getLearnMethodId() {
        return learnMethodId;
    }

    public void setLearnMethodId(long learnMethodId) {
        this.learnMethodId = learnMethodId;
    }

    public boolean isInSelection() {
        return inSelection;
    }

    public void setInSelection(boolean inSelection) {
        this.inSelection = inSelection;
    }

    public int getCardsUnseen() {
        return cardsUnseen;
    }

    public void setCardsUnseen(int cardsUnseen) {
        this.cardsUnseen = cardsUnseen;
    }

    public int getCardsInBox1() {
        return cardsInBox1;
    }

    public void setCardsInBox1(int cardsInBox1) {
        this.cardsInBox1 = cardsInBox1;
    }

    public int getCardsInBox2() {
        return cardsInBox2;
    }

    public void setCardsInBox2(int cardsInBox2) {
        this.cardsInBox2 = cardsInBox2;
    }

    public int getCardsInBox3() {
        return cardsInBox3;
    }

    public void setCardsInBox3(int cardsInBox3) {
        this.cardsInBox3 = cardsInBox3;
    }

    public int getCardsInBox4() {
        return cardsInBox4;
    }

    public void setCardsInBox4(int cardsInBox4) {
        this.cardsInBox4 = cardsInBox4;
    }

    public int getCardsInBox5() {
        return cardsInBox5;
    }

    public void setCardsInBox5(int cardsInBox5) {
        this.cardsInBox5 = cardsInBox5;
    }

    public int getCardsInBox6() {
        return cardsInBox6;
    }

    public void setCardsInBox6(int cardsInBox6) {
        this.cardsInBox6 = cardsInBox6;
    }
}
