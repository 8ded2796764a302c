package com.meltavex.meltavex2.persistence.dao.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.meltavex.meltavex2.model.BYPredictionWeight;

/**
 * Maps the weights of the prediction for wrong and right answers, one row per feature slot id.
 * The id is written too, so replace overwrites the row with the same id.
 */
public class BYPredictionWeightRowMapper implements BYRowMapper<BYPredictionWeight> {

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_WRONG = "weightWrongAnswered";
    public static final String COLUMN_RIGHT = "weightRightAnswered";

    @Override
    public BYPredictionWeight createNewEntityFrom(Cursor cursor) {
        BYPredictionWeight weight = new BYPredictionWeight();
        weight.setId(cursor.getLong(cursor.getColumnIndex(COLUMN_ID)));
        weight.setWrong(cursor.getDouble(cursor.getColumnIndex(COLUMN_WRONG)));
        weight.setRight(cursor.getDouble(cursor.getColumnIndex(COLUMN_RIGHT)));
        return weight;
    }

    @Override
    public ContentValues createNewContentValuesFrom(BYPredictionWeight weight) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_ID, weight.getId());
        cv.put(COLUMN_WRONG, weight.getWrong());
        cv.put(COLUMN_RIGHT, weight.getRight());
        return cv;
    }
}
