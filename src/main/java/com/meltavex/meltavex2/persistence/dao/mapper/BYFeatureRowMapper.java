/*
 * Maps a feature row to a BYFeature and back using three named columns: the feature code, its id
 * and the authority string it refers to. The cursor must be positioned on a row that contains all
 * three.
 */
package com.meltavex.meltavex2.persistence.dao.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.meltavex.meltavex2.model.BYFeature;

public class BYFeatureRowMapper implements BYRowMapper<BYFeature> {

    private static final String COLUMN_FEATURECODE = "featureCode";
    private static final String COLUMN_ID = "feature_id";
    private static final String COLUMN_AUTHORITY = "fk_authority";

    @Override
    public BYFeature createNewEntityFrom(Cursor cursor) {
        BYFeature feature = new BYFeature();
        feature.setFeatureCode(cursor.getString(cursor.getColumnIndex(COLUMN_FEATURECODE)));
        feature.setId(cursor.getLong(cursor.getColumnIndex(COLUMN_ID)));
        feature.setAuthority(cursor.getString(cursor.getColumnIndex(COLUMN_AUTHORITY)));
        return feature;
    }

    @Override
    public ContentValues createNewContentValuesFrom(BYFeature entity) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_FEATURECODE,entity.getFeatureCode());
        // The id is part of the values, so inserts and updates with them write feature_id exactly
        // as the entity holds it.
        cv.put(COLUMN_ID, entity.getId());
        cv.put(COLUMN_AUTHORITY, entity.getAuthority());
        return cv;
    }
}
