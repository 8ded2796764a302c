package com.meltavex.meltavex2.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The lessons of one category chosen for one learn method. lessonIds holds local lesson ids,
 * except for selections loaded for upload, where it holds lesson cloud ids.
 */
public class BYLearnSelection extends BYContentObject {

    private static final long serialVersionUID = 1L;

    private long learnSelectionId;
    private long categoryId;
    private long categoryCloudId;
    private int learnMethodId;
    private List<Long> lessonIds = new ArrayList<>();

    public BYLearnSelection() {
    }

    public long getLearnSelectionId() {
        return learnSelectionId;
    }

    public void setLearnSelectionId(long learnSelectionId) {
        this.learnSelectionId = learnSelectionId;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public long getCategoryCloudId() {
        return categoryCloudId;
    }

    public void setCategoryCloudId(long categoryCloudId) {
        this.categoryCloudId = categoryCloudId;
    }

    public int getLearnMethodId() {
        return learnMethodId;
    }

    public void setLearnMethodId(int learnMethodId) {
        this.learnMethodId = learnMethodId;
    }

    public List<Long> getLessonIds() {
        return lessonIds;
    }

    /**
     * A null list is replaced by an empty one.
     */
    public void setLessonIds(List<Long> lessonIds) {
        this.lessonIds = lessonIds != null ? lessonIds : new ArrayList<Long>();
    }
}
