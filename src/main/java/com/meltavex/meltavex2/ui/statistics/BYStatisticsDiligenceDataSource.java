/*
 * Sums the learning durations in one learn method's history into four arrays of buckets: the last
 * seven days, four week spans, four month spans and twelve month spans. The static factory sets
 * only the learn method id, so calculateData must run before the getters return filled arrays.
 * calculateData loads the history list and then fills every array. A record counts toward a bucket
 * only when its date equals, to the millisecond, a UTC midnight that the backward walk visits.
 * Each array is filled from its highest index down, so the highest index holds the current period.
 */
package com.meltavex.meltavex2.ui.statistics;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.model.BYLearnHistory;
import com.meltavex.meltavex2.persistence.dao.BYLearnHistoryDAO;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * The model that provides all needed data to build the visualization
 * This is a dump data structure that will be serialized and stored within the intent!
 */
public class BYStatisticsDiligenceDataSource implements Serializable {
	private static final long serialVersionUID = -3061138996945403669L;
	
	private int				learnMethodId;
	/**
	 * Index 6 is today and index 0 is six days ago.
	 */
	private long			oneWeekDuration[] = new long[7];
	private long			fourWeeksDuration[] = new long[4];
	private long			fourMonthsDuration[] = new long[4];
	// 12 entries, one per month
	private long			annualSurveyDuration[] = new long[12];

	private BYLearnHistoryDAO	learnHistoryDao;
	private List<BYLearnHistory> learnHistoryList;

	// ----- construction ------------------------------------------------------
	private BYStatisticsDiligenceDataSource() {

	}

	// ----- property access ---------------------------------------------------
	public int getLearnMethodId() {
		return learnMethodId;
	}
	
	public void setLearnMethodId(int learnMethodId) {
		this.learnMethodId = learnMethodId;
	}
	
	// ----- public API --------------------------------------------------------
	public void calculateData() {
		learnHistoryDao = MeltaVex2.dataManager().getLearnHistoryDAO();
		// The history is reloaded on every call, so repeated calls pick up new records and
		// overwrite all four arrays.
		learnHistoryList = learnHistoryDao.loadLearnHistoriesList(learnMethodId);
		
		calculateSevenDays();
		calculateFourWeeks();
		calculateFourMonths();
		calculateAnnualSurvey();
	}

	/**
	 * The calendar starts at today's UTC midnight and moves back one day per slot, so each slot
	 * matches exactly one day's records.
	 */
	private void calculateSevenDays() {
		Calendar calendar = calendarUTC();

		// start with the last seven days
		for (int index = 6; index >= 0; index--) {
			long timeInms = calendar.getTimeInMillis();

			oneWeekDuration[index] = 0;

			for (BYLearnHistory learnHistory: learnHistoryList) {
				if((learnHistory != null) && (learnHistory.getDate() == timeInms)) {
					oneWeekDuration[index] += learnHistory.getDuration();
				}
			}

			//one day back
			calendar.add(Calendar.DATE, -1);
		}
	}

	/**
	 * Zeroing the time fields turns "now" into today's UTC midnight, the only instant that the
	 * exact date comparisons can match.
	 */
	private Calendar calendarUTC() {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		return calendar;
	}

	/**
	 * Fills cells max_cells down to 0, so max_cells + 1 cells are written, from the current span
	 * backwards. Each cell covers calendar.get(max_days) + plusOrMinus days counted back from the
	 * current date. The calendar keeps moving back across cells, so each cell starts on the day
	 * just before the previous cell's span.
	 */
	private void calculateDays(int max_cells, int max_days, long durationSum[], int plusOrMinus) {
		Calendar calendar = calendarUTC();

		for (int cellIndex = max_cells; cellIndex >= 0; cellIndex--) {
			durationSum[cellIndex] = 0;

			// With DAY_OF_WEEK (Sunday 1 to Saturday 7) and -1, a Wednesday gives 3 days:
			// Wednesday, Tuesday and Monday. The following Sunday gives 0, which the loop turns
			// into 7, so the earlier weeks run Monday to Sunday. With DAY_OF_MONTH and 0, the 15th
			// gives 15 days back to the 1st, and the next cell then starts on the last day of the
			// previous month and covers that whole month.
			final int days = calendar.get(max_days) + plusOrMinus;

			for (int i = 0; i < (days == 0 ? 7: days); i++) {
				for (BYLearnHistory learnHistory: learnHistoryList) {
					if (learnHistory.getDate() == calendar.getTimeInMillis()) {
						durationSum[cellIndex] += learnHistory.getDuration();
					}
				}
				// Stepping back after each day leaves the calendar on the day before this cell's
				// span, where the next cell starts.
				calendar.add(Calendar.DATE, -1);
			}
		}
	}

	public static BYStatisticsDiligenceDataSource createStatisticsDataSource(int learnMethodId) {
		BYStatisticsDiligenceDataSource dataSource = new BYStatisticsDiligenceDataSource();

		dataSource.setLearnMethodId(learnMethodId);

		return dataSource;
	}

	private void calculateFourWeeks() {
		// Passing 3 as the top index yields four cells, indices 3 to 0.
		int numberOfWeeks = 3;
		calculateDays(numberOfWeeks, Calendar.DAY_OF_WEEK, fourWeeksDuration, -1);
	}

	private void calculateFourMonths() {
		int numberOfMonths = 3;
		calculateDays(numberOfMonths, Calendar.DAY_OF_MONTH, fourMonthsDuration, 0);
	}

	private void calculateAnnualSurvey() {
		// A top index of 11 fills all twelve month cells.
		int numberOfMonths = 11;
		calculateDays(numberOfMonths, Calendar.DAY_OF_MONTH, annualSurveyDuration, 0);
	}
	
	public long[] getSevenDaysDuration() {
		return oneWeekDuration;
	}
	
	public long[] getFourWeeksDuration() {
		return fourWeeksDuration;
	}
	
	public long[] getFourMonthsDuration() {
		return fourMonthsDuration;
	}
	
	public long[] getAnnualSurveyDuration() {
		return annualSurveyDuration;
	}
}
