/*
 * Maps an authority row to a BYAuthority and back, reading and writing the authority string and
 * its expiration date by column name. The cursor must already sit on a row that includes both
 * columns.
 */
package com.meltavex.meltavex2.persistence.dao.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.meltavex.meltavex2.model.BYAuthority;

public class BYAuthorityRowMapper implements BYRowMapper<BYAuthority>{

    private static final String COLUMN_AUTHORITY = "authority";
    private static final String COLUMN_EXPIRARTIONDATE = "expirationDate";


    @Override
    public BYAuthority createNewEntityFrom(Cursor cursor) {
        BYAuthority authority = new BYAuthority();
        authority.setAuthority(cursor.getString(cursor.getColumnIndex(COLUMN_AUTHORITY)));
        // The date stays a plain long in both directions, with no unit conversion.
        authority.setExpirartionDate(cursor.getLong(cursor.getColumnIndex(COLUMN_EXPIRARTIONDATE)));
        return authority;
    }

    @Override
    public ContentValues createNewContentValuesFrom(BYAuthority entity) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_AUTHORITY, entity.getAuthority());
        cv.put(COLUMN_EXPIRARTIONDATE, entity.getExpirartionDate());
        return cv;
    }
}
