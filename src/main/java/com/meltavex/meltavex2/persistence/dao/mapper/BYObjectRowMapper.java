/*
 * Reads and writes the last-modified time and changed flag common to stored objects, for mapper
 * classes to call alongside their own fields.
 */
package com.meltavex.meltavex2.persistence.dao.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.meltavex.meltavex2.model.BYObject;

public class BYObjectRowMapper {

    public static final String COLUMN_LAST_MODIFIED="last_modified";
    public static final String COLUMN_CHANGED="changed";

    protected void mapObjectValues(Cursor cursor,BYObject mObj){
        long lastModified = cursor.getLong(cursor.getColumnIndex(COLUMN_LAST_MODIFIED));
        // Only a positive stored value counts as changed: 1 gives true, while 0 or -1 give false.
        boolean changed = cursor.getInt(cursor.getColumnIndex(COLUMN_CHANGED)) > 0;
        mObj.setLastModified(lastModified);
        mObj.setChanged(changed);
    }

    protected void putObjectValues(ContentValues cv,BYObject mObj){
        cv.put(COLUMN_LAST_MODIFIED, mObj.getLastModified());
        cv.put(COLUMN_CHANGED, mObj.isChanged());
    }
}
