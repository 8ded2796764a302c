/*
 * Converts rows of the per-card prediction table to BYPredictionFeature objects and back.
 * createNewEntityFrom looks up each column by name on the cursor's current row, and
 * createNewContentValuesFrom writes the same eleven columns. Reading and writing therefore stay in
 * step only while both methods and the constants below name the same columns. The card type is the
 * one value that is converted between its enum and its stored integer id.
 */
package com.meltavex.meltavex2.persistence.dao.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.meltavex.meltavex2.model.BYFilecardType;
import com.meltavex.meltavex2.model.BYPredictionFeature;

/**
 * Maps the per-card answer statistics of the prediction. The row is keyed by fk_filecardID, so
 * writing the values with replace overwrites the card's previous row.
 */
public class BYPredictionFeatureRowMapper implements BYRowMapper<BYPredictionFeature> {

    /**
     * The names must match the table's columns exactly, mixed case included. createNewEntityFrom
     * reads every one of them without checking the index, so each must be in the query's
     * projection.
     */
    public static final String COLUMN_FK_FILECARD_ID = "fk_filecardID";
    public static final String COLUMN_CARD_CLOUD_ID = "card_cloudID";
    public static final String COLUMN_BOX = "box";
    public static final String COLUMN_COUNT = "count";
    public static final String COLUMN_RIGHT_COUNT = "rightCount";
    public static final String COLUMN_RIGHT_IN_A_ROW = "rightInARow";
    public static final String COLUMN_LAST_ANSWERED = "lastAnswered";
    public static final String COLUMN_ANSWERED = "answered";
    public static final String COLUMN_METHOD_ID = "methodID";
    public static final String COLUMN_CARD_TYPE = "cardType";
    public static final String COLUMN_LAST_MODIFIED = "last_modified";

    @Override
    public BYPredictionFeature createNewEntityFrom(Cursor cursor) {
        BYPredictionFeature feature = new BYPredictionFeature();
        feature.setFilecardId(cursor.getLong(cursor.getColumnIndex(COLUMN_FK_FILECARD_ID)));
        feature.setFilecardCloudId(cursor.getLong(cursor.getColumnIndex(COLUMN_CARD_CLOUD_ID)));
        feature.setBox(cursor.getInt(cursor.getColumnIndex(COLUMN_BOX)));
        feature.setCount(cursor.getInt(cursor.getColumnIndex(COLUMN_COUNT)));
        feature.setRightCount(cursor.getInt(cursor.getColumnIndex(COLUMN_RIGHT_COUNT)));
        feature.setRightInARow(cursor.getInt(cursor.getColumnIndex(COLUMN_RIGHT_IN_A_ROW)));
        feature.setLastAnswered(cursor.getLong(cursor.getColumnIndex(COLUMN_LAST_ANSWERED)));
        // Any nonzero value reads as answered. createNewContentValuesFrom writes 1 or 0, so the
        // flag survives a save and load.
        feature.setAnswered(cursor.getInt(cursor.getColumnIndex(COLUMN_ANSWERED)) != 0);
        feature.setMethodID(cursor.getInt(cursor.getColumnIndex(COLUMN_METHOD_ID)));
        // The type is stored by its id; an unknown id falls back to UNSUPPORTED in the model.
        feature.setCardType(cursor.getInt(cursor.getColumnIndex(COLUMN_CARD_TYPE)));
        feature.setLastModified(cursor.getLong(cursor.getColumnIndex(COLUMN_LAST_MODIFIED)));
        return feature;
    }

    @Override
    public ContentValues createNewContentValuesFrom(BYPredictionFeature feature) {
        ContentValues cv = new ContentValues();
        // The key column is written along with the data. Without it replace would have no
        // fk_filecardID to match, and could not overwrite the card's previous row.
        cv.put(COLUMN_FK_FILECARD_ID, feature.getFilecardId());
        cv.put(COLUMN_CARD_CLOUD_ID, feature.getFilecardCloudId());
        cv.put(COLUMN_BOX, feature.getBox());
        cv.put(COLUMN_COUNT, feature.getCount());
        cv.put(COLUMN_RIGHT_COUNT, feature.getRightCount());
        cv.put(COLUMN_RIGHT_IN_A_ROW, feature.getRightInARow());
        cv.put(COLUMN_LAST_ANSWERED, feature.getLastAnswered());
        cv.put(COLUMN_ANSWERED, feature.isAnswered() ? 1 : 0);
        cv.put(COLUMN_METHOD_ID, feature.getMethodID());
        // A feature read from JSON without a type is stored as UNSUPPORTED.
        BYFilecardType cardType = feature.getCardType() != null ? feature.getCardType() : BYFilecardType.UNSUPPORTED;
        // Stores the enum's integer id, the same int that createNewEntityFrom hands to
        // setCardType. A missing type therefore round-trips as UNSUPPORTED's id.
        cv.put(COLUMN_CARD_TYPE, cardType.getId());
        // last_modified is copied from the feature as it is. Setting a new time is left to whoever
        // fills the feature.
        cv.put(COLUMN_LAST_MODIFIED, feature.getLastModified());
        return cv;
    }
}
