/*
 * Reads and writes rows of the by_epubconfig table, looked up by media id and config key, with
 * BYEpubConfigRowMapper converting in both directions. Loading goes through the base class
 * loadEntity, while saving replaces the row inside its own transaction and swallows failures after
 * logging them.
 */
package com.meltavex.meltavex2.persistence.dao;

import android.content.ContentValues;

import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.meltavex.meltavex2.model.BYEpubConfig;
import com.meltavex.meltavex2.persistence.dao.mapper.BYEpubConfigRowMapper;
import com.meltavex.meltavex2.persistence.dao.mapper.BYMapperCursorToObject;
import com.meltavex.meltavex2.persistence.dao.mapper.BYMapperObjectToContentValue;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * operations concerning saving or loading an epub config
 */
public class BYEpubConfigDao extends BYDAOAbstract {

    /**
     * Base query; the lookup below appends its WHERE clause to it.
     */
    private static final String SELECT_EPUBCONFIG = "SELECT * FROM by_epubconfig";

    public BYEpubConfigDao(final SQLiteDatabase database) {
        super(database);
    }

    public BYEpubConfig loadEpubConfigByMediaIdAndConfigKey(final long byMediaId, final BYEpubConfig.BYEpubConfigKey byKey) {
        final BYMapperCursorToObject<BYEpubConfig> byEpubConfigMapper = new BYEpubConfigRowMapper();

        final String byRawQuery = SELECT_EPUBCONFIG + " WHERE fk_media_id = ? AND config_key = ?";
        // Both values are bound as strings, with the key contributing its getName() value; for
        // example, media id 42 is bound as "42".
        final String[] byArguments = {"" + byMediaId, byKey.getName()};

        // Null when no row matches or the query fails; if several rows match, the base class logs
        // an error and returns the first.
        return super.loadEntity(byRawQuery, byArguments, byEpubConfigMapper);
    }

    public void saveEpubConfig(final BYEpubConfig byEpubConfig) {

        final BYMapperObjectToContentValue<BYEpubConfig> byMapper = new BYEpubConfigRowMapper();
        this.database.beginTransaction();
        try {
            final ContentValues contentValues = byMapper.createNewContentValuesFrom(byEpubConfig);
            // Uses INSERT OR REPLACE, so a row that conflicts with an existing one on a unique or
            // primary key replaces it instead of failing.
            this.database.replace("by_epubconfig", null, contentValues);
            this.database.setTransactionSuccessful();
        } catch (Exception e) {
            // Errors are only logged; the transaction then ends without being marked successful,
            // so nothing is committed and the caller is not told.
            BYLogger.log(this.getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, "Couldn't save epubconfig"+ ExceptionUtils.getStackTrace(e));
        } finally {
            this.database.endTransaction();
        }
    }
}
