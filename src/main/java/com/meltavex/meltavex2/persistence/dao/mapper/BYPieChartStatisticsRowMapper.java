/*
 * Reads one aggregate row of card counts (unseen, boxes 1 to 6, a target and a total count) into a
 * BYStatisticOverview, and can write the same fields back as ContentValues under the same column
 * names. Every value is read by column name, so the query that produces the row must alias its
 * results to these names.
 */
package com.meltavex.meltavex2.persistence.dao.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.meltavex.meltavex2.model.BYStatisticOverview;

public class BYPieChartStatisticsRowMapper extends BYContentRowMapper implements BYRowMapper<BYStatisticOverview> {

    private static final String COLUMN_CARDS_UNSEEN="unseen";
    private static final String COLUMN_CARDS_IN_BOX_1="box1";
    private static final String COLUMN_CARDS_IN_BOX_2="box2";
    private static final String COLUMN_CARDS_IN_BOX_3="box3";
    private static final String COLUMN_CARDS_IN_BOX_4="box4";
    private static final String COLUMN_CARDS_IN_BOX_5="box5";
    private static final String COLUMN_CARDS_IN_BOX_6="box6";
    private static final String COLUMN_TARGET="target";
    private static final String COLUMN_COUNT="count";

    @Override
    public BYStatisticOverview createNewEntityFrom(Cursor cursor) {
        BYStatisticOverview pieChartStatistics = new BYStatisticOverview();
        // Box counts map one to one onto setters; a column missing from the query makes
        // getColumnIndex return -1.
        int cardsUnseen = cursor.getInt(cursor.getColumnIndex(COLUMN_CARDS_UNSEEN));
        int cardsInBox1 = cursor.getInt(cursor.getColumnIndex(COLUMN_CARDS_IN_BOX_1));
        int cardsInBox2 = cursor.getInt(cursor.getColumnIndex(COLUMN_CARDS_IN_BOX_2));
        int cardsInBox3 = cursor.getInt(cursor.getColumnIndex(COLUMN_CARDS_IN_BOX_3));
        int cardsInBox4 = cursor.getInt(cursor.getColumnIndex(COLUMN_CARDS_IN_BOX_4));
        int cardsInBox5 = cursor.getInt(cursor.getColumnIndex(COLUMN_CARDS_IN_BOX_5));
        int cardsInBox6 = cursor.getInt(cursor.getColumnIndex(COLUMN_CARDS_IN_BOX_6));
        // target is read as a float and rounded to the nearest int with halves rounding up: 2.5
        // gives 3, 2.49 gives 2, and -2.5 gives -2.
        int target = Math.round(cursor.getFloat(cursor.getColumnIndex(COLUMN_TARGET)));
        int count = cursor.getInt(cursor.getColumnIndex(COLUMN_COUNT));


        pieChartStatistics.setCardsUnseen(cardsUnseen);
        pieChartStatistics.setCardsInBox1(cardsInBox1);
        pieChartStatistics.setCardsInBox2(cardsInBox2);
        pieChartStatistics.setCardsInBox3(cardsInBox3);
        pieChartStatistics.setCardsInBox4(cardsInBox4);
        pieChartStatistics.setCardsInBox5(cardsInBox5);
        pieChartStatistics.setCardsInBox6(cardsInBox6);
        pieChartStatistics.setTarget(target);
        pieChartStatistics.setCount(count);

        return pieChartStatistics;
    }

    @Override
    public ContentValues createNewContentValuesFrom(BYStatisticOverview pieChartStatistics) {
        // No shared last-modified or changed fields are added here, so only these nine columns
        // appear in the values.
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_CARDS_UNSEEN, pieChartStatistics.getCardsUnseen());
        cv.put(COLUMN_CARDS_IN_BOX_1, pieChartStatistics.getCardsInBox1());
        cv.put(COLUMN_CARDS_IN_BOX_2, pieChartStatistics.getCardsInBox2());
        cv.put(COLUMN_CARDS_IN_BOX_3, pieChartStatistics.getCardsInBox3());
        cv.put(COLUMN_CARDS_IN_BOX_4, pieChartStatistics.getCardsInBox4());
        cv.put(COLUMN_CARDS_IN_BOX_5, pieChartStatistics.getCardsInBox5());
        cv.put(COLUMN_CARDS_IN_BOX_6, pieChartStatistics.getCardsInBox6());
        cv.put(COLUMN_TARGET, pieChartStatistics.getTarget());
        cv.put(COLUMN_COUNT, pieChartStatistics.getCount());
        return cv;
    }
}
