package com.meltavex.meltavex2.persistence.dao.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.meltavex.meltavex2.model.BYChoice;

import net.sqlcipher.database.SQLiteStatement;

/**
 * Row-Mapper for {@link BYChoice}s.
 */
public class BYChoiceRowMapper implements BYRowMapper<BYChoice> {

    public static final String SQL_ATTR_CHOICE_ID = "choice_id";
    public static final String SQL_ATTR_CHOICE_FK_FILECARD_ID = "fk_filecard_id";
    public static final String SQL_ATTR_CHOICE_ANSWER = "answer";
    public static final String SQL_ATTR_CHOICE_ISRIGHT = "is_right";
    public static final String SQL_ATTR_CHOICE_EXPLANATION = "explanation";


    /**
     * <p>
     * Creates a new instance of a given entity as the result of the sql query.
     * </p>
     *
     * @param cursor the cursor, which is iterating over the result of the sql query.
     * @return the desired object initialized with values from the result of the sql query.
     */
    @Override
    public BYChoice createNewEntityFrom(Cursor cursor) {
        // The owning filecard is not set here, so the caller must attach one before the choice is
        // written back.
        BYChoice choice = new BYChoice();
        String answer = cursor.getString(cursor.getColumnIndex(SQL_ATTR_CHOICE_ANSWER));
        String explanation = cursor.getString(cursor.getColumnIndex(SQL_ATTR_CHOICE_EXPLANATION));
        long id = cursor.getLong(cursor.getColumnIndex(SQL_ATTR_CHOICE_ID));
        // Any positive stored value means a right choice. This accepts both the 1 bound by
        // bindDataToStatement and the Boolean put by createNewContentValuesFrom.
        boolean isRight = cursor.getInt(cursor.getColumnIndex(SQL_ATTR_CHOICE_ISRIGHT)) > 0;

        choice.setChoiceId(id);
        choice.setAnswer(answer);
        choice.setRight(isRight);
        choice.setExplanation(explanation);

        return choice;
    }

    /**
     * Position 1 stays unbound, which SQLite treats as NULL, so an integer id column gets a new
     * value. Positions 2 to 5 must match the insert's column order.
     */
    public void bindDataToStatement(final BYChoice choice, final SQLiteStatement insertStatement) {
        // attention: not start with id!!
        insertStatement.bindLong(2, choice.getFilecard().getFilecardId());
        insertStatement.bindString(3, choice.getAnswer());
        insertStatement.bindLong(4, choice.isRight() ? 1 : 0);
        insertStatement.bindString(5, choice.getExplanation());
    }

    /**
         * Returns all the information about that given object as a mapping of the columnname and value.
         * This is used for updating and inserting data to the database
         * which are related to that object.
         *
         * @param choice the choice to map
         * @return all corresponding values wrapped in a {@link ContentValues}
         */
    @Override
    public ContentValues createNewContentValuesFrom(BYChoice choice) {
        ContentValues cv = new ContentValues();
        // The choice must already have a filecard attached. A null filecard throws a
        // NullPointerException here.
        cv.put(SQL_ATTR_CHOICE_FK_FILECARD_ID, choice.getFilecard().getFilecardId());
        cv.put(SQL_ATTR_CHOICE_ANSWER, choice.getAnswer());
        cv.put(SQL_ATTR_CHOICE_ISRIGHT, choice.isRight());
        cv.put(SQL_ATTR_CHOICE_EXPLANATION,
                choice.getExplanation());

        return cv;
    }
}
