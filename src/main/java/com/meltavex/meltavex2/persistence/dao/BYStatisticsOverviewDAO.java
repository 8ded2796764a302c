/*
 * Keeps the by_statistics_overview table, which has one row per lesson and learn method holding
 * counts of unseen cards, cards in boxes 1 to 6 and favourite cards, plus an in_selection flag.
 * updateStatisticsOverviewTable rebuilds the whole table from lessons, filecards and filecard
 * learn methods. The other writers change single counters as lessons and cards are added, moved
 * between boxes or deleted, so they assume the matching rows already exist. The readers compute a
 * weighted success percentage, collect selected lesson ids and sum card counts. Each writer runs
 * its SQL in a transaction on the database handle inherited from BYDAOAbstract.
 */
package com.meltavex.meltavex2.persistence.dao;

import android.text.TextUtils;
import android.util.Log;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.meltavex.meltavex2.model.BYCategory;
import com.meltavex.meltavex2.model.BYFilecard;
import com.meltavex.meltavex2.model.BYFilecardLearnMethod;
import com.meltavex.meltavex2.model.BYLesson;
import com.meltavex.meltavex2.model.BYStatisticOverview;
import com.meltavex.meltavex2.persistence.dao.mapper.BYPieChartStatisticsRowMapper;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

import org.apache.commons.lang3.exception.ExceptionUtils;

import static android.content.ContentValues.TAG;

public class BYStatisticsOverviewDAO extends BYDAOAbstract {

    public BYStatisticsOverviewDAO(SQLiteDatabase database) {
        super(database);
    }

    /**
     * Returns the lesson's success score for one learn method as a percentage from the mapped
     * row's target. Each box is weighted 0.0, 0.2, 0.4, 0.6, 0.8 or 1.0, and the sum is divided by
     * the card count. Unseen cards are subtracted from box 1 because the table counts them in box
     * 1 too. Example: unseen 2, cards_in_box_1 4, cards_in_box_6 2 gives box1 = 2 and count = 6,
     * so target = (2*0.0 + 2*1.0) * 100 / 6 ≈ 33.3.
     */
    public int loadSuccessOfLesson(long learnMethodId, long lessonId) {

        // The ids are Java longs concatenated straight into the SQL, so no quoting or binding is
        // needed. If the lesson has no cards for the method, the divisor is zero or NULL and
        // SQLite yields NULL for target.
        String query = "SELECT unseen, box1, box2, box3, box4, box5, box6," +
        " CAST(box1*0.0 + box2*0.2 + box3*0.4 + box4*0.6 + box5*0.8 + box6*1.0 AS FLOAT) *" +
        " 100 / (unseen + box1 + box2 + box3 + box4 + box5 + box6) AS target," +
        " (unseen + box1 + box2 + box3 + box4 + box5 + box6) AS count" +
        " FROM(" +
        " SELECT" +
        " sum(cards_unseen) AS unseen," +
        " sum(cards_in_box_1)-sum(cards_unseen) AS box1," +
        " sum(cards_in_box_2) AS box2," +
        " sum(cards_in_box_3) AS box3," +
        " sum(cards_in_box_4) AS box4," +
        " sum(cards_in_box_5) AS box5," +
        " sum(cards_in_box_6) AS box6" +
        " FROM by_statistics_overview" +
        " WHERE learn_method_id=" + learnMethodId +
        " AND lesson_id=" + lessonId + ")";

        BYStatisticOverview statisticOverview;
        try {
            // SQLite errors are logged and rethrown, so the caller sees the failure instead of a
            // default score.
            statisticOverview = super.loadEntity(query, null, new BYPieChartStatisticsRowMapper());
        } catch (SQLiteException e) {
            Log.e(TAG, "loadPieChartStatistics: ", e);
            throw e;
        }
        return statisticOverview.getTarget();
    }
    
    /**
     * Rebuilds the table in four ordered steps inside one transaction: wipe it, insert the
     * aggregated counts, fill the remaining lesson and method pairs with zero rows, then mark the
     * selected rows.
     */
    public void updateStatisticsOverviewTable() {

        // If any step throws, the transaction is never marked successful, so endTransaction rolls
        // back and the old table contents survive. The exception is then rethrown.
        database.beginTransaction();
        try {
            // Delete all elements from by_statistics_overview table
            // in order to clean it
            String deleteQuery = "DELETE FROM by_statistics_overview";

            database.execSQL(deleteQuery);
            // Insert the card counts per box of each non-multimedia lesson
            // and learn method, taken from filecard_learn_method joined on filecard
            String insertQueryFilecardLearnMethod = "INSERT OR IGNORE INTO by_statistics_overview " +
                    "(category_id, " +
                    "lesson_parent_id, " +
                    "lesson_id, " +
                    "learn_method_id, " +
                    "in_selection, " +
                    "cards_unseen, " +
                    "cards_in_box_1, " +
                    "cards_in_box_2, " +
                    "cards_in_box_3, " +
                    "cards_in_box_4, " +
                    "cards_in_box_5, " +
                    "cards_in_box_6, " +
                    "favourite_card_count) " +
                    "SELECT l.fk_category_id, " +
                    "l.fk_lesson_id, " +
                    "l.lesson_id, " +
                    "flm.fk_learn_method_id, " +
                    "0, " +
                    "count(case when flm.last_learned = 0 then 1 end) as UNSEEN, " +
                    "count(case when flm.current_box = 1 then 1 end) as BOX1, " +
                    "count(case when flm.current_box = 2 then 1 end) as BOX2, " +
                    "count(case when flm.current_box = 3 then 1 end) as BOX3, " +
                    "count(case when flm.current_box = 4 then 1 end) as BOX4, " +
                    "count(case when flm.current_box = 5 then 1 end) as BOX5, " +
                    "count(case when flm.current_box = 6 then 1 end) as BOX6, " +
                    "count(case when f.favourite = 1 then 1 end) as FILECARD_CARD_COUNT " +
                    "FROM by_lesson AS l, by_filecard_learn_method AS flm, by_filecard AS f " +
                    "WHERE l.deleted = 0 " +
                    "AND f.deleted = 0 " +
                    "AND l.multimedia = 0 " +
                    "AND l.lesson_id = f.fk_lesson_id " +
                    "AND f.filecard_id = flm.fk_filecard_id " +
                    "GROUP BY f.fk_lesson_id, flm.fk_learn_method_id";
            // Groups the join by lesson and learn method, so each row counts that lesson's
            // non-deleted cards for one method. in_selection starts at 0 here and is set in the
            // last step.
            database.execSQL(insertQueryFilecardLearnMethod);

            // Insert of all lesson with all learn methods in which the learn method
            // has empty database for this lesson in filecard_learn_method table
            String insertQueryLearnMethod = "INSERT OR IGNORE INTO by_statistics_overview " +
                    "SELECT" +
                    " fk_category_id," +
                    " fk_lesson_id," +
                    " lesson_id," +
                    " learn_method_id," +
                    " 0," +
                    " 0," +
                    " 0," +
                    " 0," +
                    " 0," +
                    " 0," +
                    " 0," +
                    " 0," +
                    " 0" +
                    " FROM by_lesson as l CROSS JOIN by_learn_method" +
                    " WHERE l.deleted = 0" +
                    " AND l.multimedia = 0";
            // Positional insert with no column list: four ids, then nine zeros for in_selection,
            // cards_unseen, boxes 1 to 6 and favourite_card_count, so it must match the table's
            // column order. It runs after the aggregate insert so that, with OR IGNORE, any zero
            // row conflicting with an existing row under the table's constraints is skipped rather
            // than inserted.
            database.execSQL(insertQueryLearnMethod);

            // Change the in_selection
            String changeInSelectionQuery = "UPDATE by_statistics_overview SET in_selection = 1 " +
                    "WHERE (SELECT lesson_id FROM by_learn_selection AS ls, by_learn_selection_lesson AS lsl " +
                    "WHERE lsl.fk_lesson_id = lesson_id " +
                    "AND lsl.fk_learn_selection_id = ls.learn_selection_id " +
                    "AND ls.fk_learn_method_id = learn_method_id)";

            // The subquery's first result decides the WHERE clause: a non-null, non-zero value
            // sets the row to 1, and no match yields NULL, which leaves the 0 from the inserts.
            database.execSQL(changeInSelectionQuery);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "updateStatisticsOverviewTable: ", e);
            throw e;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Each lesson is changed in its own transaction, so a failure for one lesson does not undo the
     * others.
     */
    public void changeSelectionOfLessons(List<Long> lessonIds, long learnMethodId, boolean isInSelection) {

        for (Long lessonId: lessonIds) {
            changeSelectionOfLesson(lessonId, learnMethodId, isInSelection);
        }
    }

    /**
     * Maps the boolean to the 0/1 value stored in in_selection. An SQLException is only logged, so
     * the caller is not told. The transaction then ends without being marked successful and is
     * rolled back.
     */
    public void changeSelectionOfLesson(long lessonId, long learnMethodId, boolean isInSelection) {

        int newSelectionValue = 0;
        if(isInSelection) {
            newSelectionValue = 1;
        }
        String query = "UPDATE by_statistics_overview set in_selection=" + newSelectionValue +
                " WHERE lesson_id=" + lessonId +
                " AND learn_method_id=" + learnMethodId;

        database.beginTransaction();

        try {
            database.execSQL(query);
            database.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e(TAG, "changeSelectionOfLesson: Couldn't change selection of lesson in by_statistics_overview");
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Inserts three zeroed rows for the lesson, one each for learn methods 0, 1 and 2, using
     * positional multi-row VALUES in the table's column order. A failure is logged and swallowed.
     */
    public void addLesson(BYLesson lesson){
        String query = "INSERT INTO by_statistics_overview VALUES (" +
                lesson.getCategoryId() + ", " + lesson.getParentLessonId() + ", " + lesson.getLessonId() +
                ", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0), (" +
                lesson.getCategoryId() + ", " + lesson.getParentLessonId() + ", " + lesson.getLessonId() +
                ", 1, 0, 0, 0, 0, 0, 0, 0, 0, 0), (" +
                lesson.getCategoryId() + ", " + lesson.getParentLessonId() + ", " + lesson.getLessonId() +
                ", 2, 0, 0, 0, 0, 0, 0, 0, 0, 0) ";
        database.beginTransaction();
        try {
            database.execSQL(query);
            database.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e(TAG, "addLesson: Couldn't add lesson to by_statistics_overview");
        }
        finally {
            database.endTransaction();
        }
    }

    /**
     * No learn_method_id filter, so every row of the card's lesson gets +1 in both cards_unseen
     * and cards_in_box_1; a new card counts as unseen and in box 1 for each method.
     */
    public void addFilecard(BYFilecard filecard){
        String query = "UPDATE by_statistics_overview set cards_unseen = cards_unseen + 1, cards_in_box_1=cards_in_box_1 + 1" +
                " WHERE lesson_id=" + filecard.getLessonId();
        database.beginTransaction();
        try {
            database.execSQL(query);
            database.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.e(TAG, "addFilecard: Couldn't add filecard to by_statistics_overview");
        }
        finally {
            database.endTransaction();
        }
    }

    /**
     * Applies one card's box move for one learn method. Never seen and same box: only cards_unseen
     * - 1. Never seen and a new box: also new box + 1 and old box - 1. Seen and same box: returns
     * before any transaction. Otherwise it moves only. Example: first review from box 1 to box 2
     * runs cards_unseen - 1, cards_in_box_2 + 1, cards_in_box_1 - 1.
     */
    public void updateLesson(long lessonId, long newBox, long oldBox, long learnMethodId, boolean isNeverSeen) {
        String query;
        if(isNeverSeen) {
            if(newBox == oldBox){
                query = "UPDATE by_statistics_overview SET cards_unseen = cards_unseen - 1 WHERE lesson_id="  +
                        lessonId + " AND learn_method_id=" + learnMethodId;
            }
            else {
                // Box numbers are spliced into column names, so they must be 1 to 6. Any other
                // value names a missing column, and the resulting SQL error is rethrown below.
                query = "UPDATE by_statistics_overview SET cards_unseen = cards_unseen - 1, cards_in_box_" + newBox + " = cards_in_box_" + newBox + " + 1" +
                        ", cards_in_box_" + oldBox + " = cards_in_box_" + oldBox + " - 1" +
                        " WHERE lesson_id=" + lessonId + " AND learn_method_id=" + learnMethodId;
            }
        }
        else {
            if(newBox == oldBox){
                return;
            }
            else {
                query = "UPDATE by_statistics_overview SET cards_in_box_" + newBox + " = cards_in_box_" + newBox + " + 1" +
                        ", cards_in_box_" + oldBox + " = cards_in_box_" + oldBox + " - 1" +
                        " WHERE lesson_id=" + lessonId + " AND learn_method_id=" + learnMethodId;
            }
        }

        database.beginTransaction();
        try {
            database.execSQL(query);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "updateLesson: ", e);
            throw e;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Removes every learn-method row of the lesson at once. Errors are rethrown after logging.
     */
    public void deleteLessonFromStatisticsOverviewTable(long lessonID){
        String query = "DELETE FROM by_statistics_overview WHERE lesson_id=" + lessonID;
        database.beginTransaction();
        try {
            database.execSQL(query);
            database.setTransactionSuccessful();
        } catch (SQLiteException e) {
            Log.e(TAG, "deleteLessonFromStatisticsOverviewTable: ", e);
            throw e;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Removes a card from the counts for learn methods 0, 1 and 2. It reads the card's current box
     * and last-learned state through the filecard learn method DAO, so it has to run while those
     * records still exist.
     */
    public void deleteFilecardFromStatisticsOverviewTable(long filecardID, long lessonID) {
        BYFilecardLearnMethod learnMethodSS = MeltaVex2.dataManager().getFilecardLearnMethodDAO().loadFilecardLearnMethodAndFileCard(filecardID, 0);
        BYFilecardLearnMethod learnMethodSR = MeltaVex2.dataManager().getFilecardLearnMethodDAO().loadFilecardLearnMethodAndFileCard(filecardID, 1);
        BYFilecardLearnMethod learnMethodSIR = MeltaVex2.dataManager().getFilecardLearnMethodDAO().loadFilecardLearnMethodAndFileCard(filecardID, 2);

        String sqlQuerySS;
        // A last_learned of 0 means the card was never seen, so cards_unseen drops too, mirroring
        // how addFilecard counted it.
        if (learnMethodSS.getLastLearned() != 0)
            sqlQuerySS = "UPDATE by_statistics_overview SET cards_in_box_" + learnMethodSS.getCurrentBox() + " = cards_in_box_" + learnMethodSS.getCurrentBox()+ " - 1 " +
                    "WHERE learn_method_id = 0 AND lesson_id = " + lessonID;
        else
            sqlQuerySS = "UPDATE by_statistics_overview SET cards_in_box_" + learnMethodSS.getCurrentBox() + " = cards_in_box_" + learnMethodSS.getCurrentBox()+ " - 1, cards_unseen = cards_unseen - 1 " +
                    "WHERE learn_method_id = 0 AND lesson_id = " + lessonID;

        String sqlQuerySR;
        if (learnMethodSR.getLastLearned() != 0)
            sqlQuerySR = "UPDATE by_statistics_overview SET cards_in_box_" + learnMethodSR.getCurrentBox() + " = cards_in_box_" + learnMethodSR.getCurrentBox()+ " - 1 " +
                    "WHERE learn_method_id = 1 AND lesson_id = " + lessonID;
        else
            sqlQuerySR = "UPDATE by_statistics_overview SET cards_in_box_" + learnMethodSR.getCurrentBox() + " = cards_in_box_" + learnMethodSR.getCurrentBox()+ " - 1, cards_unseen = cards_unseen - 1 " +
                    "WHERE learn_method_id = 1 AND lesson_id = " + lessonID;

        String sqlQuerySIR;
        if (learnMethodSIR.getLastLearned() != 0)
            sqlQuerySIR = "UPDATE by_statistics_overview SET cards_in_box_" + learnMethodSIR.getCurrentBox() + " = cards_in_box_" + learnMethodSIR.getCurrentBox()+ " - 1 " +
                    "WHERE learn_method_id = 2 AND lesson_id = " + lessonID;
        else
            sqlQuerySIR = "UPDATE by_statistics_overview SET cards_in_box_" + learnMethodSIR.getCurrentBox() + " = cards_in_box_" + learnMethodSIR.getCurrentBox()+ " - 1, cards_unseen = cards_unseen - 1 " +
                    "WHERE learn_method_id = 2 AND lesson_id = " + lessonID;

        // All three decrements share one transaction, so the three learn methods stay consistent
        // if one update fails. The failure is then rethrown.
        database.beginTransaction();
        try {
            database.execSQL(sqlQuerySS);
            database.execSQL(sqlQuerySR);
            database.execSQL(sqlQuerySIR);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "deleteFilecardFromStatisticsOverviewTable: ", e);
            throw e;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns the ids of the category's lessons flagged in_selection for the given learn method.
     * The ids are bound as string parameters, and an empty list is returned when none match.
     */
    public List<Long> loadLessonIdsInSelection(BYCategory category, int selectedLernMethod) {
        List<Long> lessonIdList = new ArrayList<>();
        String sql = "SELECT lesson_Id FROM by_statistics_overview " +
                "WHERE category_Id = ? " +
                "AND in_selection = 1 " +
                "AND learn_method_Id = ?";
        try {
            Cursor cursor = database.rawQuery(sql, new String[]{"" + category.getCategoryId(), "" + selectedLernMethod});

            while (cursor.moveToNext()){
                lessonIdList.add(cursor.getLong(cursor.getColumnIndex("lesson_id")));
            }
            cursor.close();
        }
        catch (Exception e){
            BYLogger.log(getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, sql + " " + ExceptionUtils.getStackTrace(e));
            throw e;
        }

        return lessonIdList;
    }

    /**
     * Collects the lesson and all its descendants that are selected for the learn method. Example:
     * lesson 5 with child 7 and grandchild 9 returns whichever of 5, 7 and 9 have in_selection =
     * 1.
     */
    public List<Long> loadLessonIdsInSelection(BYLesson lesson, int selectedLernMethod) {
        List<Long> lessonIdList = new ArrayList<>();
        // Recursively collects the lesson and all its sub lessons for the learn method
        String sql =
                "WITH all_lessons AS ( " +
                    "SELECT * FROM by_statistics_overview " +
                    "WHERE lesson_id = ? " +
                    "UNION ALL " +
                    "SELECT statistic.* " +
                        "FROM by_statistics_overview statistic " +
                        "INNER JOIN all_lessons ON all_lessons.lesson_id = statistic.lesson_parent_id AND  all_lessons.learn_method_id = statistic.learn_method_id " +
                ") " +
                "SELECT lesson_Id FROM all_lessons " +
                "WHERE learn_method_id = ? " +
                "AND in_selection=1";
        try {
            Cursor cursor = database.rawQuery(sql, new String[]{"" + lesson.getLessonId(), "" + selectedLernMethod});

            while (cursor.moveToNext()){
                lessonIdList.add(cursor.getLong(cursor.getColumnIndex("lesson_id")));
            }
            cursor.close();
        }
        catch (Exception e){
            BYLogger.log(getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, sql + " " + ExceptionUtils.getStackTrace(e));
            throw e;
        }

        return lessonIdList;
    }

    /**
     * Sums either favourite_card_count or boxes 1 to 6 over the listed lessons for one learn
     * method. Unseen cards are not added separately because they are already counted in box 1.
     * Example: lessons 3 and 4 with boxes totalling 10 and 5 give 15. The lesson ids are joined
     * into the IN list, and only the method is bound.
     */
    public int countCardsInLessons(List<Long> lessonIdList, int selectedLernMethod, boolean countFavouritesOnly) {
        int countCardsInLessons = 0;
        String countFavouritesOnlyString = " SELECT SUM(cards_in_box_1) + SUM(cards_in_box_2) + SUM(cards_in_box_3) + SUM(cards_in_box_4) + SUM(cards_in_box_5) + SUM(cards_in_box_6)";
        String sql = countFavouritesOnly
                ? " SELECT SUM(favourite_card_count)"
                : countFavouritesOnlyString;
        sql += " AS sum FROM by_statistics_overview WHERE lesson_Id IN ( " + TextUtils.join(",", lessonIdList) + " ) " +
                "AND learn_method_Id = ?";
        try {
            Cursor cursor = database.rawQuery(sql, new String[]{"" + selectedLernMethod});
            // An aggregate without GROUP BY returns exactly one row, so moveToFirst always lands
            // on a row.
            cursor.moveToFirst();
            countCardsInLessons = cursor.getInt(cursor.getColumnIndex("sum"));
            cursor.close();
        } catch (Exception e) {
            BYLogger.log(getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, sql + " " + ExceptionUtils.getStackTrace(e));
            throw e;
        }
        return countCardsInLessons;
    }

    /**
     * Recounts each row's favourite_card_count from the non-deleted favourite cards of its lesson.
     * Every learn-method row of a lesson gets the same value.
     */
    public void updateFavouritesCardCount() {

        database.beginTransaction();
        try {
            String updateQuery = "UPDATE by_statistics_overview SET favourite_card_count = (" +
                    "SELECT count(*) FROM by_filecard WHERE fk_lesson_Id = lesson_Id AND favourite = 1 AND deleted = 0)";
            database.execSQL(updateQuery);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "updateStatisticsOverviewTable: ", e);
            throw e;
        } finally {
            database.endTransaction();
        }
    }
    
    /**
     * Recomputes in_selection for every row, setting 1 where a learn selection for the row's
     * method contains the lesson and 0 otherwise. Unlike the rebuild, it also clears rows that are
     * no longer selected.
     */
    public void updateInSelection() {

        database.beginTransaction();
        try {
            String updateQuery = "UPDATE by_statistics_overview SET in_selection = CASE " +
                    "WHEN (SELECT lesson_id FROM by_learn_selection AS ls, by_learn_selection_lesson AS lsl " +
                    "WHERE lsl.fk_lesson_id = lesson_id " +
                    "AND lsl.fk_learn_selection_id = ls.learn_selection_id " +
                    "AND ls.fk_learn_method_id = learn_method_id) " +
                    "THEN 1 " +
                    "ELSE 0 " +
                    "END";

            database.execSQL(updateQuery);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "updateStatisticsOverviewTable: ", e);
            throw e;
        } finally {
            database.endTransaction();
        }
    }
    
}
