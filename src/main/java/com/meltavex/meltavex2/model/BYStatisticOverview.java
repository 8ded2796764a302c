/*
 * A plain value holder that a caller fills with already aggregated counts for one learn method.
 * The setters store each value as given; nothing here computes the target, checks ranges or makes
 * the box counts add up to count.
 */
package com.meltavex.meltavex2.model;

/**
 * Aggregated card counts for the pie chart of one learn method: unseen cards, cards per box, the
 * target (weighted learn progress in percent, box 6 counting fully) and the total count.
 */
public class BYStatisticOverview {

    /**
     * Cards never answered in this learn method, kept apart from the six box counts below.
     */
    private int cardsUnseen;
    /**
     * Boxes are numbered 1 to 6, while BYLearnSession keeps box i + 1 at array index i. So index 0
     * of getNumberOfFilecardsInBoxes belongs in cardsInBox1 and index 5 in cardsInBox6.
     */
    private int cardsInBox1;
    private int cardsInBox2;
    private int cardsInBox3;
    private int cardsInBox4;
    private int cardsInBox5;
    private int cardsInBox6;
    /**
     * An int, so the percent arrives already rounded to a whole number by whoever sets it.
     */
    private int target;
    /**
     * Set on its own, apart from the other counts; no code here keeps it equal to cardsUnseen plus
     * the six box counts.
     */
    private int count;

    public BYStatisticOverview() {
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

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
