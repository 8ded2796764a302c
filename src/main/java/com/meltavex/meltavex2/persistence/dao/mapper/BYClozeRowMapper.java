package com.meltavex.meltavex2.persistence.dao.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.meltavex.meltavex2.model.BYClozeInputItem;

import net.sqlcipher.database.SQLiteStatement;

/**
 * Row {@link BYRowMapper} for a {@link BYClozeInputItem}.
 */
public class BYClozeRowMapper implements BYRowMapper<BYClozeInputItem> {

    public static final String SQL_ATTR_CLOZE_UUID = "uuid";
    public static final String SQL_ATTR_CLOZE_FK_FILECARD_ID = "fk_filecard_id";
    public static final String SQL_ATTR_CLOZE_ANSWER = "answer";
    public static final String SQL_ATTR_CLOZE_BELONGS_TO = "belongs_to";
    public static final String SQL_ATTR_CLOZE_ORDER_ID = "order_id";


    /**
     * <p>
     * Creates a new instance of a given entity as the result of the sql query.
     * </p>
     *
     * @param cursor the cursor, which is iterating over the result of the sql query.
     * @return the desired object initialized with values from the result of the sql query.
     */
    @Override
    public BYClozeInputItem createNewEntityFrom(Cursor cursor) {
        // The fk_filecard_id column is not read here, so the caller must set the owning filecard
        // before writing the item back.
        BYClozeInputItem clozeInputItem = new BYClozeInputItem();
        String uuid = cursor.getString(
                cursor.getColumnIndex(SQL_ATTR_CLOZE_UUID));
        String answer = cursor.getString(
                cursor.getColumnIndex(SQL_ATTR_CLOZE_ANSWER));
        String belongsTo = cursor.getString(
               cursor.getColumnIndex(SQL_ATTR_CLOZE_BELONGS_TO));
        long orderID = cursor.getLong(
                cursor.getColumnIndex(SQL_ATTR_CLOZE_ORDER_ID));

        clozeInputItem.setUuid(uuid);
        clozeInputItem.setAnswer(answer);
        clozeInputItem.setBelongsTo(belongsTo);
        clozeInputItem.setOrderID(orderID);
        return clozeInputItem;
    }

    /**
     * Position 1 is left unbound, so SQLite supplies NULL for the id column and assigns a new row
     * id. Positions 2 to 6 must follow the insert's column order.
     */
    public void bindDataToStatement(final BYClozeInputItem clozeInputItem, final SQLiteStatement insertStatement) {
        // attention: not start with id!!
        insertStatement.bindString(2, clozeInputItem
                .getUuid());
        insertStatement.bindLong(3, clozeInputItem.getFilecardClozeID());
        insertStatement.bindString(4, clozeInputItem.getAnswer());
        insertStatement.bindString(5, clozeInputItem.getBelongsTo());
        insertStatement.bindLong(6, clozeInputItem.getOrderID());
    }

    /**
     * Returns all the information about that given object as a mapping of the columnname and value.
     * This is used for updating and inserting data to the database
     * which are related to that object.
     *
     * @param clozeInputItem the cloze item to map
     * @return all corresponding values wrapped in a {@link ContentValues}
     */
    @Override
    public ContentValues createNewContentValuesFrom(BYClozeInputItem clozeInputItem) {
        ContentValues cv = new ContentValues();
        cv.put(SQL_ATTR_CLOZE_UUID,
                clozeInputItem.getUuid());
        // The value from getFilecardClozeID fills fk_filecard_id. bindDataToStatement binds the
        // same value at position 3.
        cv.put(SQL_ATTR_CLOZE_FK_FILECARD_ID, clozeInputItem
                .getFilecardClozeID());
        cv.put(SQL_ATTR_CLOZE_ANSWER, clozeInputItem
                .getAnswer());
        cv.put(SQL_ATTR_CLOZE_BELONGS_TO, clozeInputItem
                .getBelongsTo());
        cv.put(SQL_ATTR_CLOZE_ORDER_ID, clozeInputItem
                .getOrderID());

        return cv;
    }
}
