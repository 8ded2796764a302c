/*
 * Converts a settings row from a Cursor into a BYSetting and a BYSetting into ContentValues. Each
 * side handles key and value itself and leaves the shared object columns to the base class
 * helpers.
 */
package com.meltavex.meltavex2.persistence.dao.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.meltavex.meltavex2.model.BYSetting;

/**
 * Maps key/value options of by_option. Options have no deleted flag, so only last_modified and
 * changed come from the base mapper.
 */
public class BYSettingRowMapper extends BYObjectRowMapper implements BYRowMapper<BYSetting> {

    /**
     * Both directions look columns up by these names, so any query that feeds createNewEntityFrom
     * must select all of them.
     */
    public static final String COLUMN_KEY = "key";
    public static final String COLUMN_VALUE = "value";

    @Override
    public BYSetting createNewEntityFrom(Cursor cursor) {
        BYSetting setting = new BYSetting();
        setting.setKey(cursor.getString(cursor.getColumnIndex(COLUMN_KEY)));
        setting.setValue(cursor.getString(cursor.getColumnIndex(COLUMN_VALUE)));
        // The base values are filled into the same instance that is returned, after key and value
        // are set.
        mapObjectValues(cursor, setting);
        return setting;
    }

    @Override
    public ContentValues createNewContentValuesFrom(BYSetting setting) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_KEY, setting.getKey());
        cv.put(COLUMN_VALUE, setting.getValue());
        putObjectValues(cv, setting);
        return cv;
    }
}
