/*
 * Persists per-lesson prediction data in by_prediction_lesson, loads it as a map keyed by lesson
 * id, and writes it out for sync. The sync path first copies each lesson's cloud id from by_lesson
 * into lesson_cloudID in a committed transaction. It then streams lesson_cloudID and last_modified
 * through the inherited sync writer.
 */
package com.meltavex.meltavex2.persistence.dao;

import android.content.ContentValues;

import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.meltavex.meltavex2.model.BYPredictionLesson;
import com.meltavex.meltavex2.persistence.dao.mapper.BYPredictionLessonRowMapper;
import com.google.common.base.Joiner;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class BYPredictionLessonDAO extends BYDAOAbstract {

	private final static String SELECT_PREDICTION_LESSONS = "SELECT * FROM by_prediction_lesson";
	/**
	 * The EXISTS filter skips rows whose lesson has a null or empty cloud id, and those rows keep
	 * their existing lesson_cloudID.
	 */
	private final static String UPDATE_CLOUD_ID = "UPDATE by_prediction_lesson " +
			"SET lesson_cloudID = (SELECT l.lesson_cloud_id FROM by_lesson l " +
			" WHERE fk_lessonID = l.lesson_id AND l.lesson_cloud_id IS NOT NULL) " +
			" WHERE EXISTS (SELECT l.lesson_cloud_id FROM by_lesson l " +
			" WHERE fk_lessonID = l.lesson_id AND ifnull(l.lesson_cloud_id,'')!='' )";
	private final static String SELECT_PREDICTION_LESSON_FOR_SYNC = "SELECT lesson_cloudID, last_modified FROM by_prediction_lesson";

	public BYPredictionLessonDAO(SQLiteDatabase database) {
		super(database);
	}

	public void savePredictionLesson(BYPredictionLesson predictionLesson) {
		savePredictionLessons(new BYPredictionLesson[]{predictionLesson});
	}

	/**
	 * One transaction covers the whole array. Any exception is logged with its stack trace and
	 * rethrown, and endTransaction then rolls back every row. replace lets a row with the same key
	 * overwrite the old one.
	 */
	public void savePredictionLessons(BYPredictionLesson[] predictionLessons) {
		BYPredictionLessonRowMapper mapper = new BYPredictionLessonRowMapper();
		database.beginTransaction();
		try {
			for (BYPredictionLesson predictionLesson : predictionLessons) {
				ContentValues values = mapper.createNewContentValuesFrom(predictionLesson);
				database.replace("by_prediction_lesson", null, values);
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			BYLogger.log(getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, "Couldn't save predictionLesson " + ExceptionUtils.getStackTrace(e));
			throw e;
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Each element of lessonIds is turned into text and placed unquoted in the IN clause, so
	 * elements must print as numeric ids. If result rows share a lesson id, only the last one is
	 * kept in the map.
	 */
	public Map<Long, BYPredictionLesson> loadPredictionLessons(Object[] lessonIds) {
		String query = SELECT_PREDICTION_LESSONS + " WHERE fk_lessonID in (" + Joiner.on(',').join(lessonIds) + ")";

		List<BYPredictionLesson> predictionLessons = super.loadEntities(query, null, new BYPredictionLessonRowMapper());
		Map<Long, BYPredictionLesson> result = new HashMap<>();
		for (BYPredictionLesson predictionLesson : predictionLessons) {
			result.put(predictionLesson.getLessonId(), predictionLesson);
		}
		return result;
	}

	private void updateCloudID() {
		database.beginTransaction();
		try {
			database.execSQL(UPDATE_CLOUD_ID);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			BYLogger.log(getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, "Couldn't update predictionLessons " + ExceptionUtils.getStackTrace(e));
			throw e;
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Runs updateCloudID before the select so the exported lesson references match by_lesson.
	 */
	public void getPredictionLessonForSync(OutputStream oStream) throws Exception {
		updateCloudID();
		writeFieldsForSyncToOutputStream(oStream, SELECT_PREDICTION_LESSON_FOR_SYNC, new String[]{
						"predictionLesson",
						"lesson_ref",
						"lastChanged"});
	}
}
