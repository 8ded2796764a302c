/*
 * Builds SQL that totals the card-box columns of by_statistics_overview for the selected rows of
 * one learn method, then maps the single result row to a BYStatisticOverview. The public methods
 * differ only in their row filter: the whole learn method, one category, or a lesson together with
 * its descendant lessons. Each one hands its query string to the private loader, which runs it
 * through the inherited loadEntity with BYPieChartStatisticsRowMapper.
 */
package com.meltavex.meltavex2.persistence.dao;

import android.util.Log;

import com.meltavex.meltavex2.model.BYStatisticOverview;
import com.meltavex.meltavex2.persistence.dao.mapper.BYPieChartStatisticsRowMapper;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

public class BYPieChartStatisticsDAO extends BYDAOAbstract {

	public BYPieChartStatisticsDAO(SQLiteDatabase database) {
		super(database);
	}

	/**
	 * The inner query sums the box counts, and box1 subtracts unseen because unseen cards are also
	 * counted in cards_in_box_1. The outer query gives boxes 1 to 6 the weights 0, 0.2, 0.4, 0.6,
	 * 0.8 and 1.0, which yields target as a percentage. For example, unseen 2, box1 3 and box6 5
	 * give 5*1.0*100/10 = 50. With no matching rows the sums are NULL, so every derived column is
	 * NULL.
	 */
	public BYStatisticOverview loadPieChartStatistics(long learnMethod) {

		String query = "SELECT unseen, box1, box2, box3, box4, box5, box6, " +
				"CAST(box1*0.0 + box2*0.2 + box3*0.4 + box4*0.6 + box5*0.8 + box6*1.0 AS FLOAT)*100 / (unseen + box1 + box2 + box3 + box4 + box5 + box6) AS target, " +
				"(unseen + box1 + box2 + box3 + box4 + box5 + box6) AS count FROM( " +
				"SELECT sum(cards_unseen) AS unseen, " +
				"sum(cards_in_box_1)-sum(cards_unseen) AS box1, " +
				"sum(cards_in_box_2) AS box2, " +
				"sum(cards_in_box_3) AS box3, " +
				"sum(cards_in_box_4) AS box4, " +
				"sum(cards_in_box_5) AS box5, " +
				"sum(cards_in_box_6) AS box6 " +
				"FROM by_statistics_overview WHERE learn_method_id=" + learnMethod + " AND in_selection = 1)";
		return loadPieChartStatistics(query);
	}

	public BYStatisticOverview loadPieChartStatistics(long learnMethod, long categoryID) {
		String query = "SELECT unseen, box1, box2, box3, box4, box5, box6, " +
				"CAST(box1*0.0 + box2*0.2 + box3*0.4 + box4*0.6 + box5*0.8 + box6*1.0 AS FLOAT) * 100 / (unseen + box1 + box2 + box3 + box4 + box5 + box6) AS target, " +
				"(unseen + box1 + box2 + box3 + box4 + box5 + box6) AS count FROM( " +
				"SELECT sum(cards_unseen) AS unseen, " +
				"sum(cards_in_box_1)-sum(cards_unseen) AS box1, " +
				"sum(cards_in_box_2) AS box2, " +
				"sum(cards_in_box_3) AS box3, " +
				"sum(cards_in_box_4) AS box4, " +
				"sum(cards_in_box_5) AS box5, " +
				"sum(cards_in_box_6) AS box6 " +
				"FROM by_statistics_overview WHERE learn_method_id=" + learnMethod + " AND category_id=" + categoryID + " AND in_selection = 1)";
		return loadPieChartStatistics(query);
	}

	public BYStatisticOverview loadPieChartStatisticsForLesson(long learnMethod, long lessonId) {
		// The CTE starts from the row for lessonId and keeps adding rows whose lesson_parent_id
		// matches a collected lesson_id, which gathers the whole subtree. The learn method and
		// selection filters apply only afterwards, to the rows being summed.
		String query = "WITH all_lessons AS ( " +
				"SELECT * FROM by_statistics_overview WHERE lesson_id = " + lessonId + " " +
				"UNION ALL " +
				"SELECT statistic.* " +
				"FROM by_statistics_overview statistic " +
				"INNER JOIN all_lessons ON all_lessons.lesson_id = statistic.lesson_parent_id " +
				") " +
				"SELECT unseen, box1, box2, box3, box4, box5, box6, " +
				"CAST(box1*0.0 + box2*0.2 + box3*0.4 + box4*0.6 + box5*0.8 + box6*1.0 AS FLOAT) * 100 /(unseen + box1 + box2 + box3 + box4 + box5 + box6) AS target, " +
				"(unseen + box1 + box2 + box3 + box4 + box5 + box6) AS count FROM( " +
				"SELECT sum(cards_unseen) AS unseen, " +
				"sum(cards_in_box_1)-sum(cards_unseen) AS box1, " +
				"sum(cards_in_box_2) AS box2, " +
				"sum(cards_in_box_3) AS box3, " +
				"sum(cards_in_box_4) AS box4, " +
				"sum(cards_in_box_5) AS box5, " +
				"sum(cards_in_box_6) AS box6 " +
				"FROM all_lessons WHERE learn_method_id=" + learnMethod + " AND in_selection=1)";
		return loadPieChartStatistics(query);
	}

	/**
	 * Logs SQLite failures and rethrows them so callers still see the error.
	 */
	private BYStatisticOverview loadPieChartStatistics(String query) {
		try {
			return super.loadEntity(query, null, new BYPieChartStatisticsRowMapper());
		} catch (SQLiteException e) {
			Log.e("ContentValues", "loadPieChartStatistics: ", e);
			throw e;
		}
	}
}
