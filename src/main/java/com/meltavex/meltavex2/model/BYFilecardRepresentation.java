package com.meltavex.meltavex2.model;

import java.io.Serializable;

/**
 * Lightweight view of a filecard as the learn engines need it: its box and last learned time in
 * one learn method, its lesson and its type (the spec discriminator, see {@link BYFilecardType}).
 * Also stored as JSON in the exam queue, so it keeps to plain fields.
 */
public class BYFilecardRepresentation implements Serializable {

    private static final long serialVersionUID = 1L;

    private long filecardId;
    private int box = 1;
    /**
     * Epoch millis; 0 means the card has never been learned.
     */
    private long lastLearned;
    private long lessonId;
    private boolean active;
    private int type;

    public BYFilecardRepresentation() {
    }

    public long getFilecardId() {
        return filecardId;
    }

    public void setFilecardId(long filecardId) {
        this.filecardId = filecardId;
    }

    public int getBox() {
        return box;
    }

    public void setBox(int box) {
        this.box = box;
    }

    public long getLastLearned() {
        return lastLearned;
    }

    public void setLastLearned(long lastLearned) {
        this.lastLearned = lastLearned;
    }

    public long getLessonId() {
        return lessonId;
    }

    public void setLessonId(long lessonId) {
        this.lessonId = lessonId;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * The spec value of the card: 0 text, 1 multiple choice, 2 cloze.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The filecard id only: lists of representations are joined into SQL IN lists.
     */
    @Override
    public String toString() {
        return String.valueOf(filecardId);
    }
}
