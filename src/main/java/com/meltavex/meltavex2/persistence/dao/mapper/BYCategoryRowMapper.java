package com.meltavex.meltavex2.persistence.dao.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.meltavex.meltavex2.model.BYCategory;

/**
 * Maps category rows. The last_modified, changed and deleted columns come from the base mapper.
 * The lesson count columns of the catalog queries are read by {@link BYCategoryCatalogRowMapper}.
 */
public class BYCategoryRowMapper extends BYContentRowMapper implements BYRowMapper<BYCategory> {

    public static final String COLUMN_CATEGORY_ID = "category_id";
    public static final String COLUMN_CATEGORY_CLOUDID = "category_cloud_id";
    public static final String COLUMN_CATEGORY_NAME = "name";
    public static final String COLUMN_CATEGORY_COMMERCIAL = "commercial_category";
    public static final String COLUMN_CATEGORY_EXAM = "examCategory";

    @Override
    public BYCategory createNewEntityFrom(Cursor cursor) {
        BYCategory category = new BYCategory();
        mapValues(cursor, category);
        return category;
    }

    /**
     * Fills an existing category, so subclasses can add their own columns afterwards.
     */
    protected void mapValues(Cursor cursor, BYCategory category) {
        long categoryId = cursor.getLong(cursor.getColumnIndex(COLUMN_CATEGORY_ID));
        // A NULL cloud id stays null: the category has not been uploaded yet.
        int cloudIdIndex = cursor.getColumnIndex(COLUMN_CATEGORY_CLOUDID);
        Long cloudId = cursor.isNull(cloudIdIndex) ? null : cursor.getLong(cloudIdIndex);
        String name = cursor.getString(cursor.getColumnIndex(COLUMN_CATEGORY_NAME));
        boolean commercial = cursor.getInt(cursor.getColumnIndex(COLUMN_CATEGORY_COMMERCIAL)) != 0;
        boolean exam = cursor.getInt(cursor.getColumnIndex(COLUMN_CATEGORY_EXAM)) != 0;

        category.setCategoryId(categoryId);
        category.setCloudId(cloudId);
        category.setName(name);
        category.setCommercialCategory(commercial);
        category.setExamCategory(exam);
        mapObjectValues(cursor, category);
    }

    /**
     * The category id is not written: inserts get a new row id and updates select the row by id.
     * As with lessons, a cloud id is only written when it is 1 or more, so an update keeps the
     * stored one.
     */
    @Override
    public ContentValues createNewContentValuesFrom(BYCategory category) {
        ContentValues cv = new ContentValues();
        if (category.getCloudId() != null && category.getCloudId() >= 1) {
            cv.put(COLUMN_CATEGORY_CLOUDID, category.getCloudId());
        }
        cv.put(COLUMN_CATEGORY_NAME, category.getName());
        cv.put(COLUMN_CATEGORY_COMMERCIAL, category.isCommercialCategory() ? 1 : 0);
        cv.put(COLUMN_CATEGORY_EXAM, category.isExamCategory() ? 1 : 0);
        putObjectValues(cv, category);
        return cv;
    }
}
