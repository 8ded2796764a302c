/*
 * Converts per-epub configuration entries between database rows, ContentValues and a prepared
 * insert statement. Each entry is a key/value pair tied to a media id. The key is stored as text
 * and turned back into a BYEpubConfigKey on read. The read and ContentValues paths address columns
 * by name, and the statement path addresses them by position.
 */
package com.meltavex.meltavex2.persistence.dao.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.meltavex.meltavex2.model.BYEpubConfig;

import net.sqlcipher.database.SQLiteStatement;

/**
 * Row-Mapper for {@link BYEpubConfig}s, the configurations of a specific epub.
 */
public class BYEpubConfigRowMapper implements BYRowMapper<BYEpubConfig> {

    public static final String COLUMN_CONFIG_ID = "config_id";
    public static final String COLUMN_MEDIA_ID = "fk_media_id";
    public static final String COLUMN_CONFIG_KEY = "config_key";
    public static final String COLUMN_CONFIG_VALUE = "config_value";



    @Override
    public BYEpubConfig createNewEntityFrom(Cursor cursor) {
        BYEpubConfig epubConfig = new BYEpubConfig();
        long configId = cursor.getLong(cursor.getColumnIndex(COLUMN_CONFIG_ID));
        long mediaId = cursor.getLong(cursor.getColumnIndex(COLUMN_MEDIA_ID));
        String configKey = cursor.getString(cursor.getColumnIndex(COLUMN_CONFIG_KEY));
        String configValue = cursor.getString(cursor.getColumnIndex(COLUMN_CONFIG_VALUE));

        // set values
        epubConfig.setConfigId(configId);
        epubConfig.setMediaId(mediaId);
        // forName turns the stored text back into the key type; getConfigKey, used on both write
        // paths, yields that same text form.
        epubConfig.setConfigKey(BYEpubConfig.BYEpubConfigKey.forName(configKey));
        epubConfig.setConfigValue(configValue);

        return epubConfig;
    }


    @Override public ContentValues createNewContentValuesFrom(BYEpubConfig epubConfig) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_CONFIG_ID, epubConfig.getConfigId());
        cv.put(COLUMN_MEDIA_ID, epubConfig.getMediaId());
        cv.put(COLUMN_CONFIG_KEY, epubConfig.getConfigKey());
        cv.put(COLUMN_CONFIG_VALUE, epubConfig.getConfigValue());

        return cv;
    }



    /**
     * Placeholders 1 to 4 follow config_id, fk_media_id, config_key, config_value. An id of 0
     * counts as unset here: for example, a new config with id 0 binds null at position 1.
     * createNewContentValuesFrom, in contrast, writes config_id as-is, even when it is 0.
     */
    public void bindDataToStatement(BYEpubConfig epubConfig, SQLiteStatement insertStatementEpubConfig) {
        // a missing id is bound as null so the database assigns one
        if(epubConfig.getConfigId() != 0) {
            insertStatementEpubConfig.bindLong(1, epubConfig.getConfigId());
        } else {
            insertStatementEpubConfig.bindNull(1);
        }
        insertStatementEpubConfig.bindLong(2, epubConfig.getMediaId());
        insertStatementEpubConfig.bindString(3, epubConfig.getConfigKey());
        insertStatementEpubConfig.bindString(4, epubConfig.getConfigValue());
    }
}
