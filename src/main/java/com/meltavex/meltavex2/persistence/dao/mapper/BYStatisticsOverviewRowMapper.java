/*
 * Maps statistics overview rows between the database and BYStatisticsOverview objects in three
 * ways: reading a cursor row into a new object, building ContentValues for an insert or update,
 * and binding values to a precompiled SQLCipher statement. All three use the same twelve columns
 * in the same order: the category, lesson parent, lesson and learn method ids, the selection flag,
 * the unseen count and six box counts. The selection flag is stored as an integer, 1 for true and
 * 0 for false, and read back the same way.
 */
package com.meltavex.meltavex2.persistence.dao.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.meltavex.meltavex2.model.BYStatisticsOverview;

import net.sqlcipher.database.SQLiteStatement;

public class BYStatisticsOverviewRowMapper extends BYContentRowMapper implements BYRowMapper<BYStatisticsOverview> {

    /**
     * Column names shared by the cursor reader and the ContentValues writer; a cursor passed in
     * must contain every one of them, since each is looked up by name.
     */
    private static final String COLUMN_CATEGORY_ID = "category_id";
    private static final String COLUMN_LESSON_PARENT_ID = "lesson_parent_id";
    private static final String COLUMN_LESSON_ID = "lesson_id";
    private static final String COLUMN_LEARN_METHOD_ID = "learn_method_id";
    private static final String COLUMN_IN_SELECTION = "in_selection";
    private static final String COLUMN_CARDS_UNSEEN = "cards_unseen";
    private static final String COLUMN_CARDS_IN_BOX_1 = "cards_in_box_1";
    private static final String COLUMN_CARDS_IN_BOX_2 = "cards_in_box_2";
    private static final String COLUMN_CARDS_IN_BOX_3 = "cards_in_box_3";
    private static final String COLUMN_CARDS_IN_BOX_4 = "cards_in_box_4";
    private static final String COLUMN_CARDS_IN_BOX_5 = "cards_in_box_5";
    private static final String COLUMN_CARDS_IN_BOX_6 = "cards_in_box_6";


    @Override
    public BYStatisticsOverview createNewEntityFrom(Cursor cursor) {
        BYStatisticsOverview statisticsOverview = new BYStatisticsOverview();

        long categoryId = cursor.getLong(cursor.getColumnIndex(COLUMN_CATEGORY_ID));
        long lessonParentId = cursor.getLong(cursor.getColumnIndex(COLUMN_LESSON_PARENT_ID));
        long lessonId = cursor.getLong(cursor.getColumnIndex(COLUMN_LESSON_ID));
        long learnMethodId = cursor.getLong(cursor.getColumnIndex(COLUMN_LEARN_METHOD_ID));
        int inSelection = cursor.getInt(cursor.getColumnIndex(COLUMN_IN_SELECTION));
        int cardsUnseen = cursor.getInt(cursor.getColumnIndex(COLUMN_CARDS_UNSEEN));
        int cardsInBox1 = cursor.getInt(cursor.getColumnIndex(COLUMN_CARDS_IN_BOX_1));
        int cardsInBox2 = cursor.getInt(cursor.getColumnIndex(COLUMN_CARDS_IN_BOX_2));
        int cardsInBox3 = cursor.getInt(cursor.getColumnIndex(COLUMN_CARDS_IN_BOX_3));
        int cardsInBox4 = cursor.getInt(cursor.getColumnIndex(COLUMN_CARDS_IN_BOX_4));
        int cardsInBox5 = cursor.getInt(cursor.getColumnIndex(COLUMN_CARDS_IN_BOX_5));
        int cardsInBox6 = cursor.getInt(cursor.getColumnIndex(COLUMN_CARDS_IN_BOX_6));

        statisticsOverview.setCategoryId(categoryId);
        statisticsOverview.setLessonParentId(lessonParentId);
        statisticsOverview.setLessonId(lessonId);
        statisticsOverview.setLearnMethodId(learnMethodId);
        // Only a stored value of exactly 1 reads as true; 0, 2 or -1 all give false.
        statisticsOverview.setInSelection(inSelection == 1);
        statisticsOverview.setCardsUnseen(cardsUnseen);
        statisticsOverview.setCardsInBox1(cardsInBox1);
        statisticsOverview.setCardsInBox2(cardsInBox2);
        statisticsOverview.setCardsInBox3(cardsInBox3);
        statisticsOverview.setCardsInBox4(cardsInBox4);
        statisticsOverview.setCardsInBox5(cardsInBox5);
        statisticsOverview.setCardsInBox6(cardsInBox6);

        return statisticsOverview;
    }

    @Override
    public ContentValues createNewContentValuesFrom(BYStatisticsOverview statisticsOverview) {
        // Keys are the column constants, so this map suits an insert or update on a table with
        // these column names.
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_CATEGORY_ID, statisticsOverview.getCategoryId());
        contentValues.put(COLUMN_LESSON_PARENT_ID, statisticsOverview.getLessonParentId());
        contentValues.put(COLUMN_LESSON_ID, statisticsOverview.getLessonId());
        contentValues.put(COLUMN_LEARN_METHOD_ID, statisticsOverview.getLearnMethodId());
        // Writes true as 1 and false as 0, matching the read in createNewEntityFrom, so a write
        // followed by a read keeps the flag.
        contentValues.put(COLUMN_IN_SELECTION, statisticsOverview.isInSelection() ? 1 : 0);
        contentValues.put(COLUMN_CARDS_UNSEEN, statisticsOverview.getCardsUnseen());
        contentValues.put(COLUMN_CARDS_IN_BOX_1, statisticsOverview.getCardsInBox1());
        contentValues.put(COLUMN_CARDS_IN_BOX_2, statisticsOverview.getCardsInBox2());
        contentValues.put(COLUMN_CARDS_IN_BOX_3, statisticsOverview.getCardsInBox3());
        contentValues.put(COLUMN_CARDS_IN_BOX_4, statisticsOverview.getCardsInBox4());
        contentValues.put(COLUMN_CARDS_IN_BOX_5, statisticsOverview.getCardsInBox5());
        contentValues.put(COLUMN_CARDS_IN_BOX_6, statisticsOverview.getCardsInBox6());
        return contentValues;
    }

    /**
     * Binds by position, not by name: the statement's placeholders must follow this column order,
     * category id at 1 through box 6 at 12, or values land in the wrong columns.
     */
    public void bindDataToStatement(BYStatisticsOverview statisticsOverview, SQLiteStatement statement) {
        statement.bindLong(1, statisticsOverview.getCategoryId());
        statement.bindLong(2, statisticsOverview.getLessonParentId());
        statement.bindLong(3, statisticsOverview.getLessonId());
        statement.bindLong(4, statisticsOverview.getLearnMethodId());
        // The flag goes in as 1 or 0 as in the ContentValues path, and the int counts widen to
        // long for bindLong.
        statement.bindLong(5, statisticsOverview.isInSelection() ? 1 : 0);
        statement.bindLong(6, statisticsOverview.getCardsUnseen());
        statement.bindLong(7, statisticsOverview.getCardsInBox1());
        statement.bindLong(8, statisticsOverview.getCardsInBox2());
        statement.bindLong(9, statisticsOverview.getCardsInBox3());
        statement.bindLong(10, statisticsOverview.getCardsInBox4());
        statement.bindLong(11, statisticsOverview.getCardsInBox5());
        statement.bindLong(12, statisticsOverview.getCardsInBox6());
    }
}
