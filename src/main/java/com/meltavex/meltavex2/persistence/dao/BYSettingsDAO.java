/*
 * Reads and writes key/value settings in by_option and marks each write as changed with a
 * timestamp. A later sync can then find and export the modified settings before removeChangedFlags
 * clears the marks. The typed loaders parse the stored text, and every saveValue overload funnels
 * into saveSetting.
 */
package com.meltavex.meltavex2.persistence.dao;

import android.database.Cursor;

import com.meltavex.meltavex2.model.BYSetting;
import com.meltavex.meltavex2.persistence.dao.mapper.BYMapperCursorToObject;
import com.meltavex.meltavex2.persistence.dao.mapper.BYSettingRowMapper;

import java.io.OutputStream;
import java.util.Date;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class BYSettingsDAO extends BYDAOAbstract {

	private final String SELECT_SETTING =
			"SELECT key, value, last_modified, changed FROM by_option ";
	private final String SELECT_SETTING_FOR_SYNC =
			"SELECT key, last_modified, changed FROM by_option ";

	public BYSettingsDAO(SQLiteDatabase database) {
		super(database);
	}

	/**
	 * Parses the stored text. Integer.valueOf throws NumberFormatException if the text is null or
	 * not a whole number in int range.
	 */
	public Integer loadIntegerValue(String key) {
		return Integer.valueOf(loadValue(key));
	}

	public Long loadLongValue(String key) {
		return Long.valueOf(loadValue(key));
	}

	/**
	 * Reads only the value column, taking column 0 of the matched row, and binds the key as a
	 * parameter.
	 */
	public String loadValue(String key) {
		return loadEntity("SELECT value FROM by_option WHERE key = ?", new String[]{key},
				new BYMapperCursorToObject<String>() {
			@Override
			public String createNewEntityFrom(Cursor cursor) {
				return cursor.getString(0);
			}
		});
	}

	public BYSetting loadSetting(String key) {
		return super.loadEntity(SELECT_SETTING + " WHERE key = ?",
				new String[]{key}, new BYSettingRowMapper());
	}

	public List<BYSetting> loadSettings() {
		return super.loadEntities(SELECT_SETTING, null, new BYSettingRowMapper());
	}

	public void sendSettingsForSync(OutputStream oStream) throws Exception {
		writeFieldsForSyncToOutputStream(oStream, SELECT_SETTING_FOR_SYNC,
				new String[]{"config", "key", "lastModified"});
	}

	/**
	 * With onlyChanged true, only rows still flagged changed = 1 are returned; otherwise all
	 * settings are returned.
	 */
	public List<BYSetting> loadSettings(boolean onlyChanged) {
		if (onlyChanged) {
			return super.loadEntities(SELECT_SETTING + " WHERE changed = 1", null,
					new BYSettingRowMapper());
		} else {
			return loadSettings();
		}

	}

	public void saveValue(int value, String key) {
		saveValue(String.valueOf(value), key);
	}

	public void saveValue(long value, String key) {
		saveValue(String.valueOf(value), key);
	}

	/**
	 * Stamps the write with the current time in epoch milliseconds.
	 */
	public void saveValue(String value, String key) {
		saveValue(value, key, new Date().getTime());
	}

	/**
	 * Each save sets changed to true, so the setting stays flagged until removeChangedFlags runs.
	 */
	public void saveValue(String value, String key, long lastModifiedTimestamp) {
		BYSetting setting = new BYSetting();
		setting.setKey(key);
		setting.setValue(value);
		setting.setLastModified(lastModifiedTimestamp);
		setting.setChanged(true);

		saveSetting(setting);
	}

	public void saveSetting(BYSetting setting) {
		super.saveEntity("by_option", setting, new BYSettingRowMapper());
	}

	public void removeChangedFlags() {
		super.removeChangedFlags("by_option");
	}


}
