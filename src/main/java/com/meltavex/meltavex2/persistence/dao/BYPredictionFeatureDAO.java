/*
 * Stores per-filecard prediction features in by_prediction_feature, reads them back keyed by
 * filecard id, and exports them for sync. Before exporting, the private updater copies each
 * filecard's cloud id from by_filecard into card_cloudID, so the exported reference reflects the
 * current cloud id. getPredictionFeatureForSync therefore calls updateFilecardCloudID before it
 * writes anything.
 */
package com.meltavex.meltavex2.persistence.dao;

import android.content.ContentValues;

import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.meltavex.meltavex2.model.BYFilecardRepresentation;
import com.meltavex.meltavex2.model.BYPredictionFeature;
import com.meltavex.meltavex2.persistence.dao.mapper.BYPredictionFeatureRowMapper;
import com.google.common.base.Joiner;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class BYPredictionFeatureDAO extends BYDAOAbstract {

	private final static String SELECT_PREDICTION_FEATURES = "SELECT * FROM by_prediction_feature";
	/**
	 * Only rows whose filecard has a non-empty cloud id are updated; the others keep their current
	 * card_cloudID.
	 */
	private final static String UPDATE_CLOUD_ID = "UPDATE by_prediction_feature " +
			"SET card_cloudID = (SELECT f.filecard_cloud_id FROM by_filecard f " +
			" WHERE fk_filecardID = f.filecard_id AND f.filecard_cloud_id IS NOT NULL) " +
			" WHERE EXISTS (SELECT f.filecard_cloud_id FROM by_filecard f " +
			" WHERE fk_filecardID = f.filecard_id AND ifnull(f.filecard_cloud_id,'')!='' )";

	private final static String SELECT_PREDICTION_FEATURE_FOR_SYNC = "SELECT card_cloudID, last_modified FROM by_prediction_feature";
	private static final String TAG = BYPredictionFeatureDAO.class.getSimpleName();

	public BYPredictionFeatureDAO(SQLiteDatabase database) {
		super(database);
	}

	public void savePredictionFeature(BYPredictionFeature predictionFeature) {
		savePredictionFeatures(new BYPredictionFeature[]{predictionFeature});
	}

	/**
	 * All rows are written in one transaction, so a failure part way through rolls back the whole
	 * batch. replace overwrites a row that conflicts on a unique key instead of failing. An empty
	 * array commits an empty transaction.
	 */
	public void savePredictionFeatures(BYPredictionFeature[] predictionFeatures) {
		BYPredictionFeatureRowMapper mapper = new BYPredictionFeatureRowMapper();
		database.beginTransaction();
		try {
			for (BYPredictionFeature predictionFeature : predictionFeatures) {
				ContentValues values = mapper.createNewContentValuesFrom(predictionFeature);
				database.replace("by_prediction_feature", null, values);
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			BYLogger.log(TAG, BYLogSettings.Module.DAO, BYLogSettings.Level.e, "Couldn't save predictionFeature " + ExceptionUtils.getStackTrace(e));
			throw e;
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * The ids are joined with commas, using each element's string form, straight into the IN list.
	 * If several rows share a filecard id, the later row replaces the earlier one in the map.
	 */
	public Map<Long, BYPredictionFeature> loadPredictionFeatures(List<BYFilecardRepresentation> cardIds) {
		String query = SELECT_PREDICTION_FEATURES + " WHERE fk_filecardID in (" + Joiner.on(',').join(cardIds) + ")";

		List<BYPredictionFeature> predictionFeatures = super.loadEntities(query, null, new BYPredictionFeatureRowMapper());
		Map<Long, BYPredictionFeature> result = new HashMap<>();
		for (BYPredictionFeature predictionFeature : predictionFeatures) {
			result.put(predictionFeature.getFilecardId(), predictionFeature);
		}
		return result;
	}

	private void updateFilecardCloudID() {
		database.beginTransaction();
		try {
			database.execSQL(UPDATE_CLOUD_ID);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			BYLogger.log(TAG , BYLogSettings.Module.DAO, BYLogSettings.Level.e, "Couldn't update predictionFeatures " + ExceptionUtils.getStackTrace(e));
			throw e;
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * The refresh runs and commits in its own transaction before the query, so the written
	 * card_cloudID and last_modified values use the updated ids.
	 */
	public void getPredictionFeatureForSync(OutputStream oStream) throws Exception {
		updateFilecardCloudID();
		writeFieldsForSyncToOutputStream(oStream, SELECT_PREDICTION_FEATURE_FOR_SYNC, new String[]{
				"predictionFeature",
				"card_ref",
				"lastChanged"});
	}
}
