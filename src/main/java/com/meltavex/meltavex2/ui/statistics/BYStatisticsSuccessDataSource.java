/*
 * Computes per-period sums of right and wrong answers for one learn method, plus a combined
 * progress factor. The factory sets the learn method id. calculateData then loads the learn
 * histories and fills four array pairs: seven days, four weeks, four months and twelve months.
 * Each pair has the oldest bucket at index 0 and the current one last. calculateData must run
 * before the getters or getFactor, because the period arrays and the success factor read the
 * loaded list; the getters return the internal arrays themselves.
 */
package com.meltavex.meltavex2.ui.statistics;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.model.BYLearnHistory;
import com.meltavex.meltavex2.persistence.dao.BYLearnHistoryDAO;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class BYStatisticsSuccessDataSource implements Serializable {
    private static final long serialVersionUID = -3216277346895207761L;

    private BYLearnHistoryDAO learnHistoryDao;
    private List<BYLearnHistory> learnHistoryList;
    /**
     * Array lengths fix the bucket counts; each calculation fills them from the last index down to
     * 0.
     */
    private int[] sevenDaysRight = new int[7];
    private int[] sevenDaysWrong = new int[7];
    private int[] fourWeeksRight = new int[4];
    private int[] fourWeeksWrong = new int[4];
    private int[] fourMonthsRight = new int[4];
    private int[] fourMonthsWrong = new int[4];
    private int[] annualSurveyRight = new int[12];
    private int[] annualSurveyWrong = new int[12];
    private int learnMethodId;

    public int getLearnMethodId() {
        return learnMethodId;
    }

    public void setLearnMethodId(int learnMethodId) {
        this.learnMethodId = learnMethodId;
    }

    private BYStatisticsSuccessDataSource() {
    }

    /**
     * Each calculation zeroes its buckets before summing, so repeated calls do not accumulate.
     */
    public void calculateData() {
        this.learnHistoryDao = MeltaVex2.dataManager().getLearnHistoryDAO();
        learnHistoryList = learnHistoryDao.loadLearnHistoriesList(learnMethodId);

        calculateSevenDays();
        calculateFourWeeks();
        calculateFourMonths();
        calculateAnnualSurvey();
    }

    /**
     * Field 7 is Calendar.DAY_OF_WEEK, and minus 1 gives the days since Monday inclusive. On a
     * Wednesday (4), index 3 covers Wednesday to Monday. The calendar then sits on Sunday, where 1
     * - 1 = 0 becomes 7, so earlier indexes cover full Monday-to-Sunday weeks.
     */
    private void calculateFourWeeks() {
        int i = 3;
        int seperation = 7;
        int[] accForRight = fourWeeksRight;
        int[] accForWrong = fourWeeksWrong;
        int calendarCorrection = -1;

        calculateDays(i, seperation, accForRight, accForWrong, calendarCorrection);
    }

    /**
     * Field 5 is Calendar.DAY_OF_MONTH: on the 15th, index 3 counts days 15 to 1. The next index
     * starts on the prior month's last day, e.g. 31, and counts that many days.
     */
    private void calculateFourMonths() {
        int i = 3;
        int seperation = 5;
        int[] accForRight = fourMonthsRight;
        int[] accForWrong = fourMonthsWrong;
        int calendarCorrection = 0;

        calculateDays(i, seperation, accForRight, accForWrong, calendarCorrection);
    }

    private void calculateAnnualSurvey() {
        int i = 11;
        int seperation = 5;
        int[] accForRight = annualSurveyRight;
        int[] accForWrong = annualSurveyWrong;
        int calendarCorrection = 0;

        calculateDays(i, seperation, accForRight, accForWrong, calendarCorrection);
    }

    /**
     * Index 6 is today and index 0 is six days ago. An entry counts only if its date equals that
     * day's UTC midnight in milliseconds, and same-day entries add up.
     */
    private void calculateSevenDays() {
        Calendar calendar = calendarUTC();

        for (int i = 6; i >= 0; i--) {
            long calendarDate = calendar.getTimeInMillis();

            sevenDaysRight[i] = 0;
            sevenDaysWrong[i] = 0;

            for (BYLearnHistory learnHistory : learnHistoryList) {
                if (learnHistory != null) {
                    long entryDate = learnHistory.getDate();

                    if (entryDate == calendarDate) {
                        sevenDaysRight[i] += learnHistory.getRightAnsweredCount();
                        sevenDaysWrong[i] += learnHistory.getWrongAnsweredCount();
                    }
                }
            }

            calendar.add(Calendar.DATE, -1);
        }
    }

    /**
     * Starting at today's UTC midnight, each bucket reads the seperation field on its newest day
     * and adds calendarCorrection to get its length in days. It then steps the calendar back one
     * day per counted day, so each bucket starts where the previous one ended.
     */
    private void calculateDays(int i, int seperation, int[] accForRight, int[] accForWrong, int calendarCorrection) {
        Calendar calendar = calendarUTC();
        int numberOfDays;

        for (; i >= 0; i--) {
            accForRight[i] = 0;
            accForWrong[i] = 0;
            numberOfDays = calendar.get(seperation) + calendarCorrection;

            // Only the week case reaches zero, which happens on a Sunday.
            if (numberOfDays == 0) {
                numberOfDays = 7;
            }

            for (int j = 0; j < numberOfDays; j++) {
                for (BYLearnHistory learnHistory : learnHistoryList) {
                    if (learnHistory.getDate() == calendar.getTimeInMillis()) {
                        accForRight[i] += learnHistory.getRightAnsweredCount();
                        accForWrong[i] += learnHistory.getWrongAnsweredCount();
                    }
                }

                calendar.add(Calendar.DATE, -1);
            }
        }
    }

    /**
     * History dates are matched by exact equality against this value and the days stepped back
     * from it.
     */
    private Calendar calendarUTC() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public int[] getSevenDaysRightAnswers() {
        return sevenDaysRight;
    }

    public int[] getSevenDaysWrongAnswers() {
        return sevenDaysWrong;
    }

    public int[] getFourWeeksRightAnswers() {
        return fourWeeksRight;
    }

    public int[] getFourWeeksWrongAnswers() {
        return fourWeeksWrong;
    }

    public int[] getFourMonthsRightAnswers() {
        return fourMonthsRight;
    }

    public int[] getFourMonthsWrongAnswers() {
        return fourMonthsWrong;
    }

    public int[] getAnnualSurveyRightAnswers() {
        return annualSurveyRight;
    }

    public int[] getAnnualSurveyWrongAnswers() {
        return annualSurveyWrong;
    }

    public static BYStatisticsSuccessDataSource createStatisticsDataSource(int learnMethodId) {
        BYStatisticsSuccessDataSource dataSource = new BYStatisticsSuccessDataSource();
        dataSource.setLearnMethodId(learnMethodId);

        return dataSource;
    }

    /**
     * Calculates the result of the success factor and box factor,
     * they are both in scale of 2 of decimals.
     *
     * @return the average of the both factors: e.g. (22.22 +
     *         33.33) / 2
     */
    public float getFactor() {
        float boxFactor = calculateBoxFactor();
        float successFactor = calculateSuccessFactor();

        // Equal-weight mean, e.g. 60.0 and 75.0 give 67.5.
        return (float) (boxFactor * 0.5 + successFactor * 0.5);
    }

    /**
     * Calculates the success factor.
     *
     * @return Percentage of right answered ones (scale of 2 decimals).
     */
    private float calculateSuccessFactor() {
        float rightAns = 0, wrongAns = 0, factor = 0, completeAnsSum;

        for (BYLearnHistory learnHistory : learnHistoryList) {
            rightAns += learnHistory.getRightAnsweredCount();
            wrongAns += learnHistory.getWrongAnsweredCount();
        }

        completeAnsSum = rightAns + wrongAns;

        if (completeAnsSum != 0) {
            factor = rightAns / completeAnsSum;
        }

        // 3 right and 1 wrong give 0.75, scaled to 7500 and divided to 75.0; with no answers the
        // factor stays 0.
        return Math.round(factor * 10000) / (float) 100;
    }

    /**
     * Calculates the box factor.
     *
     * @return Numerical factor (scale of 2 decimals) representing average of all boxes.
     */
    private float calculateBoxFactor() {
        // Weights for boxes 1 to 6; iterator runs one behind i to index them.
        float[] boxFactors = {0f, 0.2f, 0.4f, 0.6f, 0.8f, 1.0f};
        int iterator = 0;
        float boxFactor = 0, totalNumberOfCards = 0;

        HashMap<Integer, Integer> numberOfCards = MeltaVex2.dataManager().getFilecardLearnMethodDAO().loadNumberOfFilecardInBoxes(learnMethodId);

        for (int i = 1; i <= 6; i++) {
            // Boxes missing from the map add neither weight nor cards.
            if (numberOfCards.containsKey(i)) {
                boxFactor = boxFactor + numberOfCards.get(i) * boxFactors[iterator];
                totalNumberOfCards = totalNumberOfCards + numberOfCards.get(i);
            }
            iterator++;
        }

        // calculating the average of all boxes
        boxFactor /= totalNumberOfCards;

        // 2 cards in box 1 and 3 in box 6 give (0 + 3 * 1.0) / 5 = 0.6, rounded to 60.0.
        return Math.round(boxFactor * 10000) / (float) 100;
    }
}
