package com.meltavex.meltavex2.persistence.dao.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.meltavex.meltavex2.model.BYUser;

/**
 * Maps the local user. The user row carries no last_modified or changed column, so the base
 * object values are neither read nor written.
 */
public class BYUserRowMapper implements BYRowMapper<BYUser> {

    public static final String COLUMN_USER_ID = "user_id";
    public static final String COLUMN_USERNAME = "username";
    public static final String COLUMN_PASSWORD = "password";
    public static final String COLUMN_USER_CLOUD_ID = "user_cloud_id";
    public static final String COLUMN_LEGAL_VERSION = "legalVersion";
    public static final String COLUMN_ANONYMOUS = "anonymous";

    @Override
    public BYUser createNewEntityFrom(Cursor cursor) {
        BYUser user = new BYUser();
        user.setUserId(cursor.getLong(cursor.getColumnIndex(COLUMN_USER_ID)));
        user.setUsername(cursor.getString(cursor.getColumnIndex(COLUMN_USERNAME)));
        user.setPassword(cursor.getString(cursor.getColumnIndex(COLUMN_PASSWORD)));
        user.setCloudId(cursor.getString(cursor.getColumnIndex(COLUMN_USER_CLOUD_ID)));
        user.setAcceptedLegalVersion(cursor.getInt(cursor.getColumnIndex(COLUMN_LEGAL_VERSION)));
        user.setAnonymous(cursor.getInt(cursor.getColumnIndex(COLUMN_ANONYMOUS)) != 0);
        return user;
    }

    /**
     * The user id is written as well: the one local user lives in row 0 (the default id of a new
     * BYUser), which is the row BYUserDAO.loadUser reads.
     */
    @Override
    public ContentValues createNewContentValuesFrom(BYUser user) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_USER_ID, user.getUserId());
        cv.put(COLUMN_USERNAME, user.getUsername());
        cv.put(COLUMN_PASSWORD, user.getPassword());
        cv.put(COLUMN_USER_CLOUD_ID, user.getCloudId());
        cv.put(COLUMN_LEGAL_VERSION, user.getAcceptedLegalVersion());
        cv.put(COLUMN_ANONYMOUS, user.isAnonymous() ? 1 : 0);
        return cv;
    }
}
