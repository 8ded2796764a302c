/*
 * Takes a one-time snapshot of file-card counts for a learn method: the count per box, the unseen
 * count and the total. It covers one lesson, one category or everything. All loading happens in
 * the static factory, so the serialized object carries plain counts and a reader needs no database
 * access. When a lesson id is given, it takes precedence and the category id is not used for
 * loading. The total is the sum of the box counts only; unseen cards are counted separately and
 * are not added to it.
 */
package com.meltavex.meltavex2.ui.statistics;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.persistence.dao.BYFilecardStatisticsDAO;

import java.io.Serializable;

/**
 * The model that provides all needed data to build the visualization
 * This is a dump data structure that will be serialized and stored within the intent!
 */
public class BYStatisticsOverviewDataSource implements Serializable {
	private static final long serialVersionUID = -3216277346895207761L;

	// ----- creation ----------------------------------------------------------
    public static BYStatisticsOverviewDataSource createStatisticsDataSource(int learnMethodId, final Long categoryId, final Long lessonId, final String title) {
		BYStatisticsOverviewDataSource dataSource = new BYStatisticsOverviewDataSource();

		dataSource.setLearnMethodId(learnMethodId);
		dataSource.categoryId = categoryId;
		dataSource.lessonId = lessonId;
		dataSource.title = title;

		BYFilecardStatisticsDAO filecardStatisticsDAO = MeltaVex2.dataManager().getFilecardStatisticsDAO();
		
		// Lesson beats category: both are consulted only when the lesson id is null, and the
		// all-cards queries run only when both ids are null.
		if(lessonId == null) {
			if(categoryId == null) {
				dataSource.numberOfFilecardsInBoxes = filecardStatisticsDAO.loadNumberOfFilecardsInBoxes(learnMethodId);
				dataSource.numberOfFilecardsUnseen = filecardStatisticsDAO.loadNumberOfFilecardsUnseen(learnMethodId);
			}else {
				dataSource.numberOfFilecardsInBoxes = filecardStatisticsDAO.loadNumberOfFilecardsInBoxesForCategory(learnMethodId, categoryId);
				dataSource.numberOfFilecardsUnseen = filecardStatisticsDAO.loadNumberOfFilecardsUnseenForCategory(learnMethodId, categoryId);
			}
		}
		else {
			dataSource.numberOfFilecardsInBoxes = filecardStatisticsDAO.loadNumberOfFilecardsInBoxesForLesson(learnMethodId, lessonId);
			dataSource.numberOfFilecardsUnseen = filecardStatisticsDAO.loadNumberOfFilecardsUnseenForLesson(learnMethodId, lessonId);
		}
		
		// For example, box counts {4, 0, 2} give a total of 6.
		dataSource.totalNumberOfFilecards = 0;
		
		for(int filecards: dataSource.numberOfFilecardsInBoxes) {
			dataSource.totalNumberOfFilecards += filecards;
		}
		
		return dataSource;
	}
	
	// ----- member variables --------------------------------------------------
	private int												learnMethodId;
	/**
	 * Starts as an empty array, so getNumberOfBoxes returns 0 until the factory replaces it with
	 * the loaded counts.
	 */
	private int[]											numberOfFilecardsInBoxes = new int[0];
	private int												numberOfFilecardsUnseen;
	private int												totalNumberOfFilecards;

	private String											title = null;
	private Long											lessonId = null;
	private Long											categoryId = null;
	// ----- construction ------------------------------------------------------
	private BYStatisticsOverviewDataSource() {
	}

	// ----- property access ---------------------------------------------------
	public int getNumberOfBoxes() {
		return numberOfFilecardsInBoxes.length;
	}

	public int getNumberOfUnseenFilecards() {
		return numberOfFilecardsUnseen;
	}

	/**
	 * The box index is zero-based and not checked; it must lie in 0 to getNumberOfBoxes() - 1.
	 */
	public int getNumberOfFilecards(int box) {
		return numberOfFilecardsInBoxes[box];
	}

	
	public int getFilecardsSum() {
		return totalNumberOfFilecards;
	}

	public String getTitle() {
		return title;
	}

	public int getLearnMethodId() {
		return learnMethodId;
	}
	
	public void setLearnMethodId(int learnMethodId) {
		this.learnMethodId = learnMethodId;
	}
}
