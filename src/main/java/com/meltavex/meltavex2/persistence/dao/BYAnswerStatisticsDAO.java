/*
 * Stores, clears and loads answer statistics in by_answer_statistics, where the load is used for
 * sync. Each write runs in its own transaction, which is committed only when the statement
 * succeeds; any error is logged with its stack trace and rethrown.
 */
package com.meltavex.meltavex2.persistence.dao;

import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.meltavex.meltavex2.model.BYAnswerStatistics;
import com.meltavex.meltavex2.persistence.dao.mapper.BYAnswerStatisticsRowMapper;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class BYAnswerStatisticsDAO extends BYDAOAbstract {

	/**
	 * The inner join drops statistics whose filecard row is missing, and it adds the filecard's
	 * filecard_cloud_id column to every row the mapper reads.
	 */
	private static final String SELECT_ANSWER_STATISTICS_FOR_SYNC = "SELECT answer.*, fc.filecard_cloud_id " +
			"FROM by_answer_statistics as answer, by_filecard as fc WHERE fc.filecard_id = answer.fk_filecardID";
	
	public BYAnswerStatisticsDAO(SQLiteDatabase database) {
		super(database);
	}

	public void saveAnswerStatistic(BYAnswerStatistics answerStatistics) {
		
		BYAnswerStatisticsRowMapper mapper = new BYAnswerStatisticsRowMapper();
		database.beginTransaction();
		
		try {
			// SQLite's replace deletes any row that clashes on a unique or primary key and then
			// inserts the new one, so saving twice does not fail.
			database.replace("by_answer_statistics",
					null, mapper.createNewContentValuesFrom(answerStatistics));
			database.setTransactionSuccessful();						
		}catch (Exception e) {
			BYLogger.log(getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e,
					"Couldn't save answerStatistics"+ ExceptionUtils.getStackTrace(e));
			throw e;
		}finally{
			// endTransaction commits only if setTransactionSuccessful was reached; after an
			// exception it rolls back before the rethrown error leaves the method.
			database.endTransaction();
		}
	}

	public void clearAnswerStatisticsTable() {

		database.beginTransaction();
		try {
			database.execSQL("DELETE FROM by_answer_statistics");
			database.setTransactionSuccessful();
		} catch (Exception e) {
			BYLogger.log(getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e,
					"Couldn't save answerStatistics " + ExceptionUtils.getStackTrace(e));
			throw e;
		} finally {
			database.endTransaction();
		}
	}
	
	public List<BYAnswerStatistics> loadAnswerStatisticsListForSync() {
		return super.loadEntities(SELECT_ANSWER_STATISTICS_FOR_SYNC,
				null,
				new BYAnswerStatisticsRowMapper());
	}
}
