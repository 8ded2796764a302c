package com.meltavex.meltavex2.model;

/**
 * A category, the root level of the catalog. Commercial categories come from the shop, exam
 * categories belong to a learn group exam.
 */
public class BYCategory extends BYContainerObject {

    private static final long serialVersionUID = 1L;

    private boolean commercialCategory;
    private boolean examCategory;
    /**
     * Catalog counts; only filled by the catalog queries (num_lessons, num_exam_lessons).
     */
    private int numLessons;
    private int numExamLessons;

    public BYCategory() {
    }

    public boolean isCommercialCategory() {
        return commercialCategory;
    }

    public void setCommercialCategory(boolean commercialCategory) {
        this.commercialCategory = commercialCategory;
    }

    public boolean isExamCategory() {
        return examCategory;
    }

    public void setExamCategory(boolean examCategory) {
        this.examCategory = examCategory;
    }

    public int getNumLessons() {
        return numLessons;
    }

    public void setNumLessons(int numLessons) {
        this.numLessons = numLessons;
    }

    public int getNumExamLessons() {
        return numExamLessons;
    }

    public void setNumExamLessons(int numExamLessons) {
        this.numExamLessons = numExamLessons;
    }

    /**
     * Two categories are equal when they are the same stored category (same category id). A
     * category that is not stored yet (id 0) is only equal to itself.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BYCategory other = (BYCategory) o;
        return getCategoryId() != 0 && getCategoryId() == other.getCategoryId();
    }

    @Override
    public int hashCode() {
        return Long.valueOf(getCategoryId()).hashCode();
    }
}
