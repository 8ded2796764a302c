package com.meltavex.meltavex2.persistence.dao.mapper;

import android.database.Cursor;

import com.meltavex.meltavex2.model.BYFilecardRepresentation;

/**
 * Read-only mapper for the card lists of the learn engines: a card joined with its learn method
 * row. The cursor must hold filecard_id, active, current_box, last_learned, fk_lesson_id and spec.
 */
public class BYFilecardRepresentationRowMapper implements BYMapperCursorToObject<BYFilecardRepresentation> {

    private static final String COLUMN_FILECARD_ID = "filecard_id";
    private static final String COLUMN_ACTIVE = "active";
    private static final String COLUMN_CURRENT_BOX = "current_box";
    private static final String COLUMN_LAST_LEARNED = "last_learned";
    private static final String COLUMN_FK_LESSON_ID = "fk_lesson_id";
    private static final String COLUMN_SPEC = "spec";

    @Override
    public BYFilecardRepresentation createNewEntityFrom(Cursor cursor) {
        BYFilecardRepresentation representation = new BYFilecardRepresentation();
        representation.setFilecardId(cursor.getLong(cursor.getColumnIndex(COLUMN_FILECARD_ID)));
        // Any nonzero value reads as active, as in BYFilecardLearnMethodRowMapper.
        representation.setActive(cursor.getInt(cursor.getColumnIndex(COLUMN_ACTIVE)) != 0);
        representation.setBox(cursor.getInt(cursor.getColumnIndex(COLUMN_CURRENT_BOX)));
        representation.setLastLearned(cursor.getLong(cursor.getColumnIndex(COLUMN_LAST_LEARNED)));
        representation.setLessonId(cursor.getLong(cursor.getColumnIndex(COLUMN_FK_LESSON_ID)));
        // The spec discriminator (see BYFilecardRowMapper.DISC_*) is the card type.
        representation.setType(cursor.getInt(cursor.getColumnIndex(COLUMN_SPEC)));
        return representation;
    }
}
