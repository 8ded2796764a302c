/*
 * Saves and reads the prediction offset stored in by_prediction_offset, using
 * BYPredictionOffsetRowMapper in both directions.
 */
package com.meltavex.meltavex2.persistence.dao;

import android.content.ContentValues;

import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.meltavex.meltavex2.model.BYPredictionOffset;
import com.meltavex.meltavex2.persistence.dao.mapper.BYPredictionOffsetRowMapper;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class BYPredictionOffsetDAO extends BYDAOAbstract {

	private final static String SELECT_PREDICTION_OFFSET = "SELECT * FROM by_prediction_offset";

	public BYPredictionOffsetDAO(SQLiteDatabase database) {
		super(database);
	}

	/**
	 * The single replace runs inside a transaction. On failure the stack trace is logged and the
	 * exception rethrown, and endTransaction in finally rolls back because
	 * setTransactionSuccessful was never reached.
	 */
	public void savePredictionOffset(BYPredictionOffset predictionOffset) throws Exception {
		BYPredictionOffsetRowMapper mapper = new BYPredictionOffsetRowMapper();
		database.beginTransaction();
		try {
			ContentValues values = mapper.createNewContentValuesFrom(predictionOffset);
			database.replace("by_prediction_offset", null, values);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			BYLogger.log(getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, "Couldn't save predictionOffset " + ExceptionUtils.getStackTrace(e));
			throw e;
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Uses an unfiltered select and hands the table's rows to the inherited single-entity loader.
	 */
	public BYPredictionOffset loadPredictionOffset() {
		return super.loadEntity(SELECT_PREDICTION_OFFSET, null, new BYPredictionOffsetRowMapper());
	}
}
