/*
 * Maps per-card answer statistics rows to BYFilecardStatistics and back, and creates the starting
 * row for a card. createNewEntityFrom reads the card id, hardware ID and right and wrong counts,
 * then leaves the rest to the inherited mapObjectValues; createNewContentValuesFrom does the
 * reverse and finishes with putObjectValues. The two Long overloads build the same zeroed starting
 * row in two forms, as ContentValues or as bindings on a prepared statement, and tag it with the
 * current installation ID.
 */
package com.meltavex.meltavex2.persistence.dao.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.cloud.util.BYInstallationIDUtil;
import com.meltavex.meltavex2.model.BYFilecardStatistics;

import net.sqlcipher.database.SQLiteStatement;

public class BYFilecardStatisticsRowMapper extends BYContentRowMapper implements BYRowMapper<BYFilecardStatistics> {

	public final static String COLUMN_ID = "filecard_statistics_id";

	public static final String COLUMN_FK_FILECARD_ID = "fk_filecard_id";
	public static final String COLUMN_HARDWAREID = "hardwareID";
	public static final String COLUMN_RIGHT_COUNT = "right_answered_count";
	public static final String COLUMN_WRONG_COUNT = "wrong_answered_count";
	public static final String COLUMN_DELETED = "deleted";
	public static final String COLUMN_LAST_MODIFIED = "last_modified";
	public static final String COLUMN_CHANGED = "changed";

	@Override
	public BYFilecardStatistics createNewEntityFrom(final Cursor c) {

		BYFilecardStatistics filecardStatistics = new BYFilecardStatistics();

		long fk_filecard_id = c.getLong(c.getColumnIndex(COLUMN_FK_FILECARD_ID));
		String hardwareID = c.getString(c.getColumnIndex(COLUMN_HARDWAREID));
		int rightCount = c.getInt(c.getColumnIndex(COLUMN_RIGHT_COUNT));
		int wrongCount = c.getInt(c.getColumnIndex(COLUMN_WRONG_COUNT));
		
		filecardStatistics.setFilecardId(fk_filecard_id);
		filecardStatistics.setHardwareID(hardwareID);
		filecardStatistics.setRightAnsweredCount(rightCount);
		filecardStatistics.setWrongAnsweredCount(wrongCount);

		mapObjectValues(c, filecardStatistics);

		return filecardStatistics;
	}

	@Override
	public ContentValues createNewContentValuesFrom(BYFilecardStatistics object) {
		
		ContentValues values = new ContentValues();

		values.put(COLUMN_FK_FILECARD_ID, object.getFilecardId());
		values.put(COLUMN_HARDWAREID, object.getHardwareID());
		values.put(COLUMN_RIGHT_COUNT, object.getRightAnsweredCount());
		values.put(COLUMN_WRONG_COUNT, object.getWrongAnsweredCount());

		putObjectValues(values, object);

		return values;
	}

	/**
	 * Builds the starting values for a card's statistics: right count, wrong count, deleted and
	 * changed at 0, last modified at 1, and the hardware ID taken from the current installation.
	 */
	public ContentValues createNewContentValuesFrom(Long databaseId) {
		
		ContentValues cv = new ContentValues();

		cv.put(BYFilecardStatisticsRowMapper.COLUMN_FK_FILECARD_ID, databaseId);
		cv.put(BYFilecardStatisticsRowMapper.COLUMN_HARDWAREID, BYInstallationIDUtil.getInstallationID(MeltaVex2.applicationContext));
		// Boxed once so the Integer overload of put is used for every zero field.
		Integer initial = 0;
		cv.put(BYFilecardStatisticsRowMapper.COLUMN_RIGHT_COUNT, initial);
		cv.put(BYFilecardStatisticsRowMapper.COLUMN_WRONG_COUNT, initial);
		cv.put(BYFilecardStatisticsRowMapper.COLUMN_DELETED, initial);
		cv.put(BYFilecardStatisticsRowMapper.COLUMN_LAST_MODIFIED, 1);
		cv.put(BYFilecardStatisticsRowMapper.COLUMN_CHANGED, initial);
		
		return cv;
	}

	/**
	 * Binds the same values as createNewContentValuesFrom(Long), in the same order as its puts, to
	 * positions 2 to 8: card id, installation ID, right 0, wrong 0, deleted 0, last modified 1,
	 * changed 0. Position 1 is not bound here.
	 */
	public void bindDataToStatement(Long databaseId, SQLiteStatement insertStatementFilecardStatistics) {
		insertStatementFilecardStatistics.bindLong(2, databaseId);
		insertStatementFilecardStatistics.bindString(3, BYInstallationIDUtil.getInstallationID(MeltaVex2.applicationContext));
		insertStatementFilecardStatistics.bindLong(4, 0);
		insertStatementFilecardStatistics.bindLong(5, 0);
		insertStatementFilecardStatistics.bindLong(6, 0);
		insertStatementFilecardStatistics.bindLong(7, 1);
		insertStatementFilecardStatistics.bindLong(8, 0);

	}
}
