package com.meltavex.meltavex2.model;

/**
 * Common base of {@link BYCategory} and {@link BYLesson}: a named node of the catalog tree that
 * belongs to a category. For a category the category id is its own id.
 */
public abstract class BYContainerObject extends BYContentObject {

    private static final long serialVersionUID = 1L;

    private String name;
    private long categoryId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * The name, so adapters that render items with toString show the container's name.
     */
    @Override
    public String toString() {
        return name != null ? name : "";
    }
}
