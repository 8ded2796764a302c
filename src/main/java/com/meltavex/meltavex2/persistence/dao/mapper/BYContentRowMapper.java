/*
 * Shared helpers that let subclasses copy the last_modified, changed and deleted columns between a
 * cursor row and a BYContentObject, and from the object into ContentValues. A subclass calls
 * mapObjectValues after reading its own columns and putObjectValues after putting its own values.
 * Neither helper moves the cursor, so it must already be on a row.
 */
package com.meltavex.meltavex2.persistence.dao.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.meltavex.meltavex2.model.BYContentObject;

/**
 * Base row mapper for the shared columns of {@link BYContentObject}s.
 */
public class BYContentRowMapper {

    public static final String COLUMN_LAST_MODIFIED = "last_modified";
    public static final String COLUMN_CHANGED = "changed";
    public static final String COLUMN_DELETED = "deleted";


    protected void mapObjectValues(Cursor cursor, BYContentObject obj) {
        long lastModified = cursor.getLong(cursor.getColumnIndex(COLUMN_LAST_MODIFIED));
        // Any positive integer counts as true; 0 or a negative value counts as false.
        boolean value = cursor.getInt(cursor.getColumnIndex(COLUMN_CHANGED)) > 0;
        boolean deleted = cursor.getInt(cursor.getColumnIndex(COLUMN_DELETED)) > 0;
        obj.setDeleted(deleted);
        obj.setLastModified(lastModified);
        obj.setChanged(value);
    }


    protected void putObjectValues(ContentValues contentValues, BYContentObject object) {
        contentValues.put(COLUMN_LAST_MODIFIED, object.getLastModified());
        contentValues.put(COLUMN_CHANGED, object.isChanged());
        contentValues.put(COLUMN_DELETED, object.isDeleted());
    }



}
