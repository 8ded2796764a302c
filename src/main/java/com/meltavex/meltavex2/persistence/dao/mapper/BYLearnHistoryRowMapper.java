/*
 * Maps learning session history rows to BYLearnHistory and back. The row covers the learn method,
 * counts, durations, success factor, exam reference and the number of cards in each of six boxes.
 * Unlike the other mappers here it does not extend BYContentRowMapper, so it reads and writes
 * last_modified and its other columns itself, with no base-class helpers. The six box columns are
 * stored flat and gathered into an int array of length six on read.
 */
package com.meltavex.meltavex2.persistence.dao.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.meltavex.meltavex2.model.BYLearnHistory;

public class BYLearnHistoryRowMapper implements BYRowMapper<BYLearnHistory> {

	public static final String COLUMN_ID = "learn_history_id";
	
	public static final String COLUMN_FK_LEARN_METHOD_ID = "fk_learn_method_id";
	public static final String COLUMN_HARDWAREID = "hardwareID";
	public static final String COLUMN_EXAM_REF = "exam_ref";
	public static final String COLUMN_DATE = "date";
	public static final String COLUMN_DURATION = "duration";
	public static final String COLUMN_DURATION_MS = "duration_ms";
	public static final String COLUMN_RIGHT_ANSWERED_COUNT = "right_answered_count";
	public static final String COLUMN_WRONG_ANSWERED_COUNT = "wrong_answered_count";
	public static final String COLUMN_FILECARDS_ANSWERED = "filecards_answered";
	public static final String COLUMN_FACTOR_OF_SUCCESS = "factor_of_success";
	/**
	 * Prefix for the box columns: appending 1 to 6 gives the six column names declared below, and
	 * the read loop builds the same names at run time.
	 */
	public static final String COLUMN_CARDS_IN_BOX_ = "cards_in_box_";
	public static final String COLUMN_CARDS_IN_BOX_1 = COLUMN_CARDS_IN_BOX_ + "1";
	public static final String COLUMN_CARDS_IN_BOX_2 = COLUMN_CARDS_IN_BOX_ + "2";
	public static final String COLUMN_CARDS_IN_BOX_3 = COLUMN_CARDS_IN_BOX_ + "3";
	public static final String COLUMN_CARDS_IN_BOX_4 = COLUMN_CARDS_IN_BOX_ + "4";
	public static final String COLUMN_CARDS_IN_BOX_5 = COLUMN_CARDS_IN_BOX_ + "5";
	public static final String COLUMN_CARDS_IN_BOX_6 = COLUMN_CARDS_IN_BOX_ + "6";

	public static final String COLUMN_LAST_MODIFIED = "last_modified";
	public static final String COLUMN_CHANGED = "changed";

	@Override
	public BYLearnHistory createNewEntityFrom(final Cursor c) {
	
		BYLearnHistory learnHistory = new BYLearnHistory();

		// learn_history_id is read here but never put by createNewContentValuesFrom, so the
		// written values do not carry the id.
		long learn_history_id = c.getLong(c.getColumnIndex(COLUMN_ID));
		int fk_learn_method_id = c.getInt(c.getColumnIndex(COLUMN_FK_LEARN_METHOD_ID));
		String hardwareID = c.getString(c.getColumnIndex(COLUMN_HARDWAREID));
		long date = c.getLong(c.getColumnIndex(COLUMN_DATE));
		long duration = c.getLong(c.getColumnIndex(COLUMN_DURATION));
		int right_answered_count = c.getInt(c.getColumnIndex(COLUMN_RIGHT_ANSWERED_COUNT));
		int wrong_answered_count = c.getInt(c.getColumnIndex(COLUMN_WRONG_ANSWERED_COUNT));
		int number_of_filecards_answered = c.getInt(c.getColumnIndex(COLUMN_FILECARDS_ANSWERED));
		// The success factor is read as a float.
		float factor_of_success = c.getFloat(c.getColumnIndex(COLUMN_FACTOR_OF_SUCCESS));
		long last_modified = c.getLong(c.getColumnIndex(COLUMN_LAST_MODIFIED));
		Long exam_ref = c.getLong(c.getColumnIndex(COLUMN_EXAM_REF));
		long duration_ms = c.getLong(c.getColumnIndex(COLUMN_DURATION_MS));

		// Array index i holds box i+1, so index 0 reads cards_in_box_1 and index 5 reads
		// cards_in_box_6. createNewContentValuesFrom relies on the same offset when writing.
		int[] number_of_filecards_in_boxes= new int[6];
		for(int i = 0; i<6; i++){
			number_of_filecards_in_boxes[i]=c.getInt(c.getColumnIndex(COLUMN_CARDS_IN_BOX_+(i+1)));
		}
		
		learnHistory.setLearnHistoryId(learn_history_id);
		learnHistory.setLearnMethodId(fk_learn_method_id);
		learnHistory.setHardwareID(hardwareID);
		learnHistory.setDate(date);
		learnHistory.setDuration(duration);
		learnHistory.setRightAnsweredCount(right_answered_count);
		learnHistory.setWrongAnsweredCount(wrong_answered_count);
		learnHistory.setNumberOfFilecardsAnswered(number_of_filecards_answered);
		learnHistory.setFactorOfSuccess(factor_of_success);
		learnHistory.setNumberOfFilecardsInBoxes(number_of_filecards_in_boxes);
		learnHistory.setLastModified(last_modified);
		learnHistory.setExam_ref(exam_ref);
		learnHistory.setDuration_ms(duration_ms);

		return learnHistory;
	}

	@Override
	public ContentValues createNewContentValuesFrom(BYLearnHistory object) {
		
		ContentValues values = new ContentValues();
		
		values.put(COLUMN_FK_LEARN_METHOD_ID, object.getLearnMethodId());
		values.put(COLUMN_DATE, object.getDate());
		values.put(COLUMN_DURATION, object.getDuration());
		values.put(COLUMN_RIGHT_ANSWERED_COUNT, object.getRightAnsweredCount());
		values.put(COLUMN_WRONG_ANSWERED_COUNT, object.getWrongAnsweredCount());
		values.put(COLUMN_FILECARDS_ANSWERED, object.getNumberOfFilecardsAnswered());
		values.put(COLUMN_FACTOR_OF_SUCCESS, object.getFactorOfSuccess());
		// Requires the box array to have at least six entries; a shorter array throws
		// ArrayIndexOutOfBoundsException here, before the remaining values are put.
		values.put(COLUMN_CARDS_IN_BOX_1, object.getNumberOfFilecardsInBoxes()[0]);
		values.put(COLUMN_CARDS_IN_BOX_2, object.getNumberOfFilecardsInBoxes()[1]);
		values.put(COLUMN_CARDS_IN_BOX_3, object.getNumberOfFilecardsInBoxes()[2]);
		values.put(COLUMN_CARDS_IN_BOX_4, object.getNumberOfFilecardsInBoxes()[3]);
		values.put(COLUMN_CARDS_IN_BOX_5, object.getNumberOfFilecardsInBoxes()[4]);
		values.put(COLUMN_CARDS_IN_BOX_6, object.getNumberOfFilecardsInBoxes()[5]);
		values.put(COLUMN_CHANGED, object.isChanged());
		values.put(COLUMN_LAST_MODIFIED, object.getLastModified());
		values.put(COLUMN_HARDWAREID, object.getHardwareID());
		// A null exam reference is put as SQL NULL, since ContentValues accepts null values.
		values.put(COLUMN_EXAM_REF, object.getExam_ref());
		values.put(COLUMN_DURATION_MS, object.getDuration_ms());

		return values;
	}

}
