package com.meltavex.meltavex2.model;

/**
 * A lesson inside a category. Lessons form a tree: parentLessonId 0 marks a root lesson. The
 * cloud ids of category and parent are only used while lessons from the cloud are resolved to
 * local ids.
 */
public class BYLesson extends BYContainerObject implements Comparable<BYLesson> {

    private static final long serialVersionUID = 1L;

    private long lessonId;
    private Long categoryCloudId;
    private long parentLessonId;
    private Long parentLessonCloudId;
    private int orderId;
    private boolean multimedia;
    private String mediaName;
    private Long learnGroup_ref;
    private Long learnGroupExam_ref;
    private boolean demo;
    /**
     * Tri-state: null means the lesson has no passed state (it is not a training lesson).
     */
    private Boolean passed;
    private String progress;
    /**
     * Catalog counts; only filled by the catalog queries (num_filecards, num_sub_lessons).
     */
    private int numFilecards;
    private int numSubLessons;

    public BYLesson() {
    }

    public long getLessonId() {
        return lessonId;
    }

    public void setLessonId(long lessonId) {
        this.lessonId = lessonId;
    }

    public Long getCategoryCloudId() {
        return categoryCloudId;
    }

    public void setCategoryCloudId(Long categoryCloudId) {
        this.categoryCloudId = categoryCloudId;
    }

    public long getParentLessonId() {
        return parentLessonId;
    }

    public void setParentLessonId(long parentLessonId) {
        this.parentLessonId = parentLessonId;
    }

    public Long getParentLessonCloudId() {
        return parentLessonCloudId;
    }

    public void setParentLessonCloudId(Long parentLessonCloudId) {
        this.parentLessonCloudId = parentLessonCloudId;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public boolean isMultimedia() {
        return multimedia;
    }

    public void setMultimedia(boolean multimedia) {
        this.multimedia = multimedia;
    }

    public String getMediaName() {
        return mediaName;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public Long getLearnGroup_ref() {
        return learnGroup_ref;
    }

    public void setLearnGroup_ref(Long learnGroup_ref) {
        this.learnGroup_ref = learnGroup_ref;
    }

    public Long getLearnGroupExam_ref() {
        return learnGroupExam_ref;
    }

    public void setLearnGroupExam_ref(Long learnGroupExam_ref) {
        this.learnGroupExam_ref = learnGroupExam_ref;
    }

    public boolean isDemo() {
        return demo;
    }

    public void setIsDemo(boolean demo) {
        this.demo = demo;
    }

    public Boolean isPassed() {
        return passed;
    }

    /**
     * Same as isPassed. Kotlin code reaches the state as property "passed" through this getter.
     */
    public Boolean getPassed() {
        return passed;
    }

    public void setPassed(Boolean passed) {
        this.passed = passed;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public int getNumFilecards() {
        return numFilecards;
    }

    public void setNumFilecards(int numFilecards) {
        this.numFilecards = numFilecards;
    }

    public int getNumSubLessons() {
        return numSubLessons;
    }

    public void setNumSubLessons(int numSubLessons) {
        this.numSubLessons = numSubLessons;
    }

    /**
     * Orders lessons by their order id, ascending.
     */
    @Override
    public int compareTo(BYLesson other) {
        return Integer.compare(orderId, other.orderId);
    }

    /**
     * Two lessons are equal when they are the same stored lesson (same lesson id). A lesson that
     * is not stored yet (id 0) is only equal to itself.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BYLesson other = (BYLesson) o;
        return lessonId != 0 && lessonId == other.lessonId;
    }

    @Override
    public int hashCode() {
        return Long.valueOf(lessonId).hashCode();
    }
}
