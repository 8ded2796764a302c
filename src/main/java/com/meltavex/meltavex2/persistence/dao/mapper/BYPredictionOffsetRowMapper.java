package com.meltavex.meltavex2.persistence.dao.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.meltavex.meltavex2.model.BYPredictionOffset;

/**
 * Maps the offsets of the prediction for wrong and right answers. The id is written too, so
 * replace overwrites the row with the same id.
 */
public class BYPredictionOffsetRowMapper implements BYRowMapper<BYPredictionOffset> {

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_WRONG = "offsetWrongAnswered";
    public static final String COLUMN_RIGHT = "offsetRightAnswered";

    @Override
    public BYPredictionOffset createNewEntityFrom(Cursor cursor) {
        BYPredictionOffset offset = new BYPredictionOffset();
        offset.setId(cursor.getLong(cursor.getColumnIndex(COLUMN_ID)));
        offset.setWrong(cursor.getDouble(cursor.getColumnIndex(COLUMN_WRONG)));
        offset.setRight(cursor.getDouble(cursor.getColumnIndex(COLUMN_RIGHT)));
        return offset;
    }

    @Override
    public ContentValues createNewContentValuesFrom(BYPredictionOffset offset) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_ID, offset.getId());
        cv.put(COLUMN_WRONG, offset.getWrong());
        cv.put(COLUMN_RIGHT, offset.getRight());
        return cv;
    }
}
