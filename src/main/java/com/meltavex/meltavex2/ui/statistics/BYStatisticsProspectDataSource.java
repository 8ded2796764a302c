/*
 * Forecasts how many file cards come due on each of the next seven days, starting today at UTC
 * midnight. The factory stores only the ids. calculateData, run by the fragment after the object
 * comes out of the intent, loads the active learn-method entries in the learning selection for a
 * lesson, a category or everything. It then asks the long-term memory model for each entry's next
 * day and counts that day. Overdue cards are counted on today. Cards due after the window are
 * skipped in the daily counts but still included in getSumOfAllCards. The getters return
 * meaningful data only after calculateData.
 */
package com.meltavex.meltavex2.ui.statistics;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.model.BYFilecardLearnMethod;
import com.meltavex.meltavex2.model.BYLongTermMemory;
import com.meltavex.meltavex2.persistence.dao.BYFilecardLearnMethodDAO;
import com.meltavex.meltavex2.util.BYUtility;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The model that provides all needed data to build the visualization
 * This is a dump data structure that will be serialized and stored within the intent!
 */
public class BYStatisticsProspectDataSource implements Serializable {
	private static final long serialVersionUID = -3061138996945403669L;
	
	private		int 						mLearnMethodId;
	private		int 						mMaxCards = 0;
	private		SortedMap<Date, Integer> 	mProspectNextSevenDays;
	private		List<BYFilecardLearnMethod> mLearnMethods;
	private final Long 						mCategoryId;
	private final Long 						mLessonId;

	// ----- construction ------------------------------------------------------
	private BYStatisticsProspectDataSource(final Long categoryId, final Long lessonId) {
		mCategoryId = categoryId;
		mLessonId = lessonId;
	}

	// ----- property access ---------------------------------------------------
	public int getLearnMethodId() {
		return mLearnMethodId;
	}
	
	public void setLearnMethodId(int learnMethodId) {
		this.mLearnMethodId = learnMethodId;
	}

	// ----- public API --------------------------------------------------------
	void calculateData() {
		BYFilecardLearnMethodDAO filecardLearnMethodDAO = MeltaVex2.dataManager().getFilecardLearnMethodDAO();
		// The lesson takes precedence: the category id is used only when no lesson id is set.
		if(mLessonId == null && mCategoryId == null) {
			mLearnMethods = filecardLearnMethodDAO.loadAllFCLMActiveAndInLearnselection();
		}
		else if(mLessonId == null) {
			mLearnMethods = filecardLearnMethodDAO.loadFCLMActiveAndInLearnselectionForCategory(mCategoryId);
		}
		else {
			mLearnMethods = filecardLearnMethodDAO.loadFCLMActiveAndInLearnselectionForLesson(mLessonId);
		}

		calculateCountOfFileCardsToLearnInTheNextSevenDays();
	}

	private void calculateCountOfFileCardsToLearnInTheNextSevenDays() {
		Date today = new Date(BYUtility.getCurrentUTCMidnightInMillis());

		mProspectNextSevenDays = calculateNextSevenDaysMap();
		// Resetting here keeps a second run from carrying over an old maximum.
		mMaxCards = 0;

		BYLongTermMemory longTermMemory = new BYLongTermMemory();

		for(BYFilecardLearnMethod filecardLearnMethod: mLearnMethods) {
			Date date = new Date(longTermMemory.calculateNextDay(filecardLearnMethod));
			// overdue cards count for today
			if(today.after(date)) {
				date = today;
			}

			// TreeMap compares dates to the millisecond, so a card is counted only if its next day
			// is exactly one of the seven UTC midnight keys.
			if(mProspectNextSevenDays.containsKey(date)) {
				int nextValue = mProspectNextSevenDays.get(date) + 1;

				// The maximum tracks the busiest day for scaling the beams. For example, three
				// cards tomorrow and one today give a maximum of 3.
				if(nextValue > mMaxCards) {
					mMaxCards = nextValue;
				}

				mProspectNextSevenDays.put(date, nextValue);
			}
		}
	}

	public static BYStatisticsProspectDataSource createStatisticsDataSource(final int learnMethodId, final Long categoryId, final Long lessonId) {
		BYStatisticsProspectDataSource mDataSource = new BYStatisticsProspectDataSource(categoryId, lessonId);

		mDataSource.setLearnMethodId(learnMethodId);

		return mDataSource;
	}

	/**
	 * Seeds seven keys from today to today + 6 with 0, so days without any cards still appear in
	 * the chart.
	 */
	private SortedMap<Date, Integer> calculateNextSevenDaysMap() {
		Date date = BYUtility.getCurrentUTCMidnightDate();
		SortedMap<Date, Integer> sortedMap = new TreeMap<>();
		for (int i = 0; i < 7; i++) {
			sortedMap.put(date, 0);
			date = BYUtility.addDays(date, 1);
		}
		return sortedMap;
	}

	SortedMap<Date, Integer> getProspectNextSevenDays() {
		return mProspectNextSevenDays;
	}

	/**
	 * Counts every loaded entry, including cards due after the seven-day window.
	 */
	int getSumOfAllCards() {
		return mLearnMethods.size();
	}

	int getMaxCards() {
		return mMaxCards;
	}
}
