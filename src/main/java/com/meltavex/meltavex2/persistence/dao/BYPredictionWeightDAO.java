/*
 * Saves one prediction weight at a time into by_prediction_weight and loads all stored weights as
 * a list, mapping rows with BYPredictionWeightRowMapper.
 */
package com.meltavex.meltavex2.persistence.dao;

import android.content.ContentValues;

import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.meltavex.meltavex2.model.BYPredictionWeight;
import com.meltavex.meltavex2.persistence.dao.mapper.BYPredictionWeightRowMapper;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class BYPredictionWeightDAO extends BYDAOAbstract {

	private final static String SELECT_PREDICTION_WEIGHT = "SELECT * FROM by_prediction_weight";

	public BYPredictionWeightDAO(SQLiteDatabase database) {
		super(database);
	}

	/**
	 * replace inside a transaction overwrites any row that conflicts on a unique key. A failure is
	 * logged with its stack trace and rethrown, and the finally block rolls back because the
	 * success flag was never set.
	 */
	public void savePredictionWeight(BYPredictionWeight predictionWeight) throws Exception {
		BYPredictionWeightRowMapper mapper = new BYPredictionWeightRowMapper();
		database.beginTransaction();
		try {
			ContentValues values = mapper.createNewContentValuesFrom(predictionWeight);
			database.replace("by_prediction_weight", null, values);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			BYLogger.log(getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, "Couldn't save predictionWeight " + ExceptionUtils.getStackTrace(e));
			throw e;
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * No filter or ordering is applied, so the list holds every row in no defined order.
	 */
	public List<BYPredictionWeight> loadPredictionWeights() {
		return super.loadEntities(SELECT_PREDICTION_WEIGHT, null, new BYPredictionWeightRowMapper());
	}
}
