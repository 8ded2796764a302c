package com.meltavex.meltavex2.features.catalog.core.data.category;

import com.meltavex.meltavex2.features.catalog.core.data.SerializableParcelable;

/**
 * A category row of the catalog. lessonCount is the number of lessons the row shows (for an exam
 * category the lessons of a learn group), totalLessonCount all live lessons of the category.
 * Written in Java because the catalog calls the selection flag in the getter/setter form.
 */
public class BYCategoryDataModel extends SerializableParcelable {

    private static final long serialVersionUID = 1L;

    public static final ModelCreator<BYCategoryDataModel> CREATOR = new ModelCreator<>(BYCategoryDataModel.class);

    private final long categoryId;
    private String name;
    private final CategoryType categoryType;
    private final long lastModified;
    private int lessonCount;
    private int totalLessonCount;
    private boolean onActionModeSelected;

    public BYCategoryDataModel(long categoryId, String name, CategoryType categoryType, long lastModified,
                               int lessonCount, int totalLessonCount) {
        this.categoryId = categoryId;
        this.name = name;
        this.categoryType = categoryType;
        this.lastModified = lastModified;
        this.lessonCount = lessonCount;
        this.totalLessonCount = totalLessonCount;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CategoryType getCategoryType() {
        return categoryType;
    }

    public long getLastModified() {
        return lastModified;
    }

    public int getLessonCount() {
        return lessonCount;
    }

    public int getTotalLessonCount() {
        return totalLessonCount;
    }

    public boolean isOnActionModeSelected() {
        return onActionModeSelected;
    }

    public void setOnActionModeSelected(boolean onActionModeSelected) {
        this.onActionModeSelected = onActionModeSelected;
    }
}
