package com.meltavex.meltavex2.model;

/**
 * Number of cards due on one day. The day is formatted as yyyy-MM-dd.
 */
public class BYTodo {

    private String day;
    private int filecardCount;

    public BYTodo() {
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public int getFilecardCount() {
        return filecardCount;
    }

    public void setFilecardCount(int filecardCount) {
        this.filecardCount = filecardCount;
    }
}
