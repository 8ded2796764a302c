package com.meltavex.meltavex2.persistence.dao.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.meltavex.meltavex2.model.BYFilecardLearnMethod;

import net.sqlcipher.database.SQLiteStatement;

/**
 * Row-Mapper for {@link com.meltavex.meltavex2.model.BYFilecardLearnMethod}.
 */
public class BYFilecardLearnMethodRowMapper extends BYContentRowMapper implements BYRowMapper<BYFilecardLearnMethod> {

    /**
     * This mapper never reads or writes COLUMN_ID. The row id is left to the database on insert
     * and stays untouched on update.
     */
    public static final String COLUMN_ID = "filecard_learn_method_id";
    public static final String COLUMN_FK_FILECARD_ID = "fk_filecard_id";
    public static final String COLUMN_FK_LEARNMETHOD_ID = "fk_learn_method_id";
    public static final String COLUMN_CURRENT_BOX = "current_box";
    public static final String COLUMN_LAST_LEARNED = "last_learned";
    public static final String COLUMN_ACTIVE = "active";


    /**
     * <p>
     * Creates a new instance of a given entity as the result of the sql query.
     * </p>
     *
     * @param cursor the cursor, which is iterating over the result of the sql query.
     * @return the desired object initialized with values from the result of the sql query.
     */
    @Override
    public BYFilecardLearnMethod createNewEntityFrom(Cursor cursor) {
        BYFilecardLearnMethod filecardLearnMethod = new BYFilecardLearnMethod();
        long fk_filecard_id = cursor.getLong(
                cursor.getColumnIndex(COLUMN_FK_FILECARD_ID));
        int learn_method_id = cursor.getInt(cursor.getColumnIndex(COLUMN_FK_LEARNMETHOD_ID));
        int current_box = cursor.getInt(cursor.getColumnIndex(COLUMN_CURRENT_BOX));
        long last_learned = cursor.getLong(cursor.getColumnIndex(COLUMN_LAST_LEARNED));
        // Any nonzero value, including a negative one, reads as active.
        boolean isActive = cursor.getInt(cursor.getColumnIndex(COLUMN_ACTIVE)) == 0 ? false : true;

        filecardLearnMethod.setFilecardId(fk_filecard_id);
        filecardLearnMethod.setLearnEngineId(learn_method_id);
        filecardLearnMethod.setCurrentBox(current_box);
        filecardLearnMethod.setLastLearned(last_learned);
        filecardLearnMethod.setActive(isActive);

        // set values from content object
        mapObjectValues(cursor, filecardLearnMethod);

        return filecardLearnMethod;
    }

    /**
     * Returns all the information about that given object as a mapping of the columnname and value.
     * This is used for updating and inserting data to the database
     * which are related to that object.
     *
     * @param filecardLearnMethod the learn method to map
     * @return all corresponding values wrapped in a {@link ContentValues}
     */
    @Override
    public ContentValues createNewContentValuesFrom(BYFilecardLearnMethod filecardLearnMethod) {
        ContentValues cv = new ContentValues();

        cv.put(COLUMN_FK_FILECARD_ID, filecardLearnMethod.getFilecardId());
        cv.put(COLUMN_FK_LEARNMETHOD_ID, filecardLearnMethod.getLearnEngineId());
        cv.put(COLUMN_CURRENT_BOX, filecardLearnMethod.getCurrentBox());
        cv.put(COLUMN_LAST_LEARNED, filecardLearnMethod.getLastLearned());
        // The active flag goes in as a Boolean here, while the overload below writes 1 or 0.
        // Readers treat any nonzero value as true either way.
        cv.put(COLUMN_ACTIVE, filecardLearnMethod.isActive());

        // insert values from content object
        putObjectValues(cv, filecardLearnMethod);
        return cv;
    }


    /**
     * Method for mapping all the values of this class to a contentvalues instance of Android.
     *
     * @param filecardLearnMethod the item that is mapped on that Mapper
     * @param fk_filecard_id      the id of the filecard this learn method belongs to
     * @return all corresponding values wrapped in a {@link ContentValues}
     */
    public ContentValues createNewContentValuesFrom(BYFilecardLearnMethod filecardLearnMethod, Long fk_filecard_id) {
        // The filecard id comes from the argument, not from the entity, so this overload can
        // attach the learn method to any filecard. A null fk_filecard_id is stored as NULL.
        ContentValues cv = new ContentValues();

        cv.put(COLUMN_FK_FILECARD_ID, fk_filecard_id);
        cv.put(COLUMN_FK_LEARNMETHOD_ID, filecardLearnMethod.getLearnEngineId());
        cv.put(COLUMN_CURRENT_BOX, filecardLearnMethod.getCurrentBox());
        cv.put(COLUMN_LAST_LEARNED, filecardLearnMethod.getLastLearned());
        cv.put(COLUMN_ACTIVE, filecardLearnMethod.isActive() ? 1 : 0);

        // put raw values from the object, flags as 1/0 integers
        cv.put(COLUMN_LAST_MODIFIED, filecardLearnMethod.getLastModified());
        cv.put(COLUMN_DELETED, filecardLearnMethod.isDeleted() ? 1 : 0);
        cv.put(COLUMN_CHANGED, filecardLearnMethod.isChanged() ? 1 : 0);

        return cv;
    }


    /**
     * Position 1 stays unbound, so SQLite fills the id with NULL and assigns one. Positions 2 to 9
     * must match the insert's column order. fk_filecard_id is unboxed for bindLong, so a null
     * throws a NullPointerException.
     */
    public void bindDataToStatement(final BYFilecardLearnMethod learnMethod, final Long fk_filecard_id, final SQLiteStatement insertStatementFilecardLearnMethod) {
        // attention: not start with id!!
        insertStatementFilecardLearnMethod.bindLong(2, fk_filecard_id);

        insertStatementFilecardLearnMethod.bindLong(3, learnMethod.getLearnEngineId());
        insertStatementFilecardLearnMethod.bindLong(4, learnMethod.getCurrentBox());
        insertStatementFilecardLearnMethod.bindLong(5, learnMethod.getLastLearned());
        insertStatementFilecardLearnMethod.bindLong(6, learnMethod.getLastModified());
        insertStatementFilecardLearnMethod.bindLong(7,
                learnMethod
                        .isDeleted() ? 1 : 0);
        insertStatementFilecardLearnMethod.bindLong(8,
                learnMethod
                        .isChanged() ? 1 : 0);
        insertStatementFilecardLearnMethod.bindLong(9, learnMethod.isActive() ? 1l : 0l);


    }
}
