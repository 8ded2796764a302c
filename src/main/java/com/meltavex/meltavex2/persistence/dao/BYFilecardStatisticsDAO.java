/*
 * Reads and writes per-card answer statistics in by_filecard_statistics, and counts a learn
 * method's cards per box and its unseen cards, either across all cards, for one category or for a
 * lesson tree. Loads and writes go through base-class helpers (loadEntity, loadEntities,
 * saveEntity, updateEntity), using row mappers that turn cursor rows into objects. Sync relies on
 * the changed flag: updateFilecardStatistics sets it, loadFilecardStatisticsList(true) returns
 * only flagged rows together with their card's cloud id, and removeChangedFlags hands this table
 * to the base class. Lesson-scoped counts recurse through child lessons fetched from the lesson
 * DAO and add up their results.
 */
package com.meltavex.meltavex2.persistence.dao;

import android.database.Cursor;
import android.util.Pair;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.model.BYFilecard;
import com.meltavex.meltavex2.model.BYFilecardStatistics;
import com.meltavex.meltavex2.model.BYLesson;
import com.meltavex.meltavex2.persistence.dao.mapper.BYFilecardStatisticsRowMapper;
import com.meltavex.meltavex2.persistence.dao.mapper.BYMapperCursorToObject;

import java.io.OutputStream;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class BYFilecardStatisticsDAO extends BYDAOAbstract {

    private static final String SELECT_FILECARD_STATISTICS = "SELECT * FROM by_filecard_statistics";

    /**
     * Only statistics whose card already has a cloud id are listed, so cards never uploaded are
     * left out of the sync listing.
     */
    private static final String SELECT_FILECARD_STATISTICS_FOR_SYNC = "SELECT f.filecard_cloud_id, fs.last_modified " +
            " FROM by_filecard_statistics fs, by_filecard f " +
            " WHERE fs.fk_filecard_id = f.filecard_id AND f.filecard_cloud_id IS NOT NULL";

    public BYFilecardStatisticsDAO(SQLiteDatabase database) {
        super(database);
    }

    /**
     * Matches on card id plus hardwareID, so one card can have a separate statistics row per
     * device.
     */
    public BYFilecardStatistics loadFilecardStatistics(final BYFilecard filecard, final String hardwareID) {
        return loadEntity(SELECT_FILECARD_STATISTICS + " WHERE fk_filecard_id = ? AND hardwareID = ?",
                new String[]{"" + filecard.getFilecardId(), "" + hardwareID},
                new BYFilecardStatisticsRowMapper());
    }

    public List<BYFilecardStatistics> loadFilecardStatitisticsList() {
        return loadEntities(SELECT_FILECARD_STATISTICS,
                null,
                new BYFilecardStatisticsRowMapper());
    }

    public List<BYFilecardStatistics> loadFilecardStatisticsList(boolean loadForDatasync) {
        if (loadForDatasync) {
            // The column order matters: the anonymous mapper below reads filecard_cloud_id by
            // position 2, so inserting or moving a column before it would set the wrong value.
            return loadEntities("SELECT filecard_statistics_id, fk_filecard_id, filecard_cloud_id, hardwareID, right_answered_count, wrong_answered_count, fs.changed, fs.last_modified, fs.deleted" +
                            " FROM by_filecard f, by_filecard_statistics fs" +
                            " WHERE f.filecard_id = fs.fk_filecard_id AND fs.changed = 1",
                    null,
                    new BYFilecardStatisticsRowMapper(){
                        @Override
                        public BYFilecardStatistics createNewEntityFrom(Cursor cursor) {
                            BYFilecardStatistics filecardStatistics = super.createNewEntityFrom(cursor);

                            // The base mapper does not fill the cloud id, because that column
                            // comes from the joined by_filecard table rather than the statistics
                            // table.
                            filecardStatistics.setFilecardCloudId(cursor.getLong(2));

                            return filecardStatistics;
                        }
                    });
        } else {
            return loadFilecardStatitisticsList();
        }
    }

    public void sendfilecardStatisticsForSync(OutputStream oStream) throws Exception {
        // Passes the sync query and three field names to the base-class writer; the names line up
        // with the selected columns after the leading label.
        writeFieldsForSyncToOutputStream(oStream, SELECT_FILECARD_STATISTICS_FOR_SYNC, new String[]{"statistics", "card_ref", "lastModified"});
    }

    protected void saveFilecardStatistics(BYFilecardStatistics filecardStatistics) {

        Long filecardStatisticsId = saveEntity("by_filecard_statistics",
                filecardStatistics,
                new BYFilecardStatisticsRowMapper());

        // A null id from saveEntity leaves the object's existing id untouched.
        if (filecardStatisticsId != null) {
            filecardStatistics.setFilecardStatisticsId(filecardStatisticsId);
        }
    }

    public void updateFilecardStatistics(final BYFilecardStatistics fileCardStatistics) throws Exception {
        // The flag is set on the object before the update so it is written to the row, which makes
        // the row show up in the changed = 1 sync query.
        fileCardStatistics.setChanged(true);
        updateEntity("by_filecard_statistics",
                fileCardStatistics,
                new BYFilecardStatisticsRowMapper(),
                "fk_filecard_id = ? AND hardwareID = ?",
                new String[]{"" + fileCardStatistics.getFilecardId(), "" + fileCardStatistics.getHardwareID()});
    }

    public void removeChangedFlags() {
        removeChangedFlags("by_filecard_statistics");
    }

    private int[] loadNumberOfFilecardsInBoxes(String query, String[] selectionArgs) {
        // Holds boxes 1 to 6 at indexes 0 to 5; a box with no cards stays 0.
        int[] result = new int[6];
        List<Pair<Integer, Integer>> pairs = loadEntities(query,
                selectionArgs,
                new BYMapperCursorToObject<Pair<Integer, Integer>>() {
                    @Override
                    public Pair<Integer, Integer> createNewEntityFrom(Cursor cursor) {
                        int count = cursor.getInt(0);
                        int currentBoxKey = cursor.getInt(1);
                        // The pair is stored as (box, count), the reverse of the column order. For
                        // example, row (count 4, box 2) becomes (2, 4) and sets result[1] = 4.
                        return new Pair<>(currentBoxKey, count);
                    }
                });
        for (Pair<Integer, Integer> pair : pairs) {
            int idx = pair.first - 1;
            // Box values outside 1 to 6 are dropped rather than causing an index error.
            if (idx >= 0 && idx < 6) {
                result[idx] = pair.second;
            }
        }
        return result;
    }

    public int[] loadNumberOfFilecardsInBoxes(int methodId) {
        String query = "SELECT count(*), current_box" +
                " FROM by_filecard_learn_method flm, by_filecard f" +
                " WHERE flm.fk_learn_method_id = ? AND flm.fk_filecard_id = f.filecard_id AND f.deleted = 0" +
                " GROUP BY current_box";
        String[] selectionArgs = new String[]{"" + methodId};
        return loadNumberOfFilecardsInBoxes(query, selectionArgs);
    }

    public int[] loadNumberOfFilecardsInBoxesForCategory(int methodId, Long categoryId) {
        String categoryQuery = "SELECT count(*), current_box" +
                " FROM by_filecard_learn_method flm, by_filecard f, by_lesson l" +
                " WHERE l.fk_category_id = ? AND flm.fk_filecard_id = f.filecard_id AND f.fk_lesson_id = l.lesson_id AND flm.fk_learn_method_id = ? AND f.deleted = 0" +
                " GROUP BY current_box";
        String[] categorySelectionArgs = new String[]{"" + categoryId, "" + methodId};
        return loadNumberOfFilecardsInBoxes(categoryQuery, categorySelectionArgs);
    }

    public int[] loadNumberOfFilecardsInBoxesForLesson(int methodId, Long lessonId) {
        String lessonQuery = "SELECT count(*), current_box" +
                " FROM by_filecard_learn_method flm, by_filecard f" +
                " WHERE f.fk_lesson_id = ? AND flm.fk_filecard_id = f.filecard_id AND fk_learn_method_id = ? AND f.deleted = 0" +
                " GROUP BY current_box";
        String[] lessonSelectionArgs = new String[]{"" + lessonId, "" + methodId};
        int[] result = loadNumberOfFilecardsInBoxes(lessonQuery, lessonSelectionArgs);

        // The lessons returned here are treated as children, and each one's box counts are added
        // index by index, so the total covers the whole subtree. For example, own [3,0,…] plus a
        // child [1,2,…] gives [4,2,…].
        List<BYLesson> childLessons = MeltaVex2.dataManager().getLessonDAO().loadLessons(lessonId, false);

        for (BYLesson lesson : childLessons) {
            int[] additionalResult = loadNumberOfFilecardsInBoxesForLesson(methodId, lesson.getLessonId());
            for (int i = 0; i < additionalResult.length; i++) {
                result[i] += additionalResult[i];
            }
        }

        return result;
    }

    private int loadNumberOfFilecardsUnseen(String query, String[] selectionArgs) {
        // count(*) always produces one row, so the mapper reads column 0 as the total.
        return loadEntity(query,
                selectionArgs,
                new BYMapperCursorToObject<Integer>() {
                    @Override
                    public Integer createNewEntityFrom(Cursor cursor) {
                        return cursor.getInt(0);
                    }
                });
    }

    // MILLIS_PER_YEAR
    //   1000 (Milliseconds per second) *
    //     60 (Seconds per minute) *
    //     60 (Minutes per hour) *
    //     24 (Hours per day) *
    //    365 (Days per year) - 1000
    //
    public int loadNumberOfFilecardsUnseen(int methodId) {
        String generalQuery = "SELECT count(*)" +
                " FROM by_filecard_learn_method flm, by_filecard f" +
                " WHERE flm.fk_learn_method_id = ? AND flm.fk_filecard_id = f.filecard_id AND f.deleted = 0 AND CAST(flm.last_learned AS NUMERIC) < 31535999000";
        String[] categorySelectionArgs = {"" + methodId};
        return loadNumberOfFilecardsUnseen(generalQuery, categorySelectionArgs);
    }

    public int loadNumberOfFilecardsUnseenForCategory(int methodId, Long categoryId) {
        String categoryQuery = "SELECT count(*)" +
                " FROM by_filecard_learn_method flm, by_filecard f, by_lesson l" +
                " WHERE CAST(flm.last_learned AS NUMERIC) < 31535999000 AND flm.fk_filecard_id = f.filecard_id AND f.fk_lesson_id = l.lesson_id AND l.fk_category_id = ? AND fk_learn_method_id = ? AND f.deleted = 0";
        String[] categorySelectionArgs = new String[]{"" + categoryId, "" + methodId};
        return loadNumberOfFilecardsUnseen(categoryQuery, categorySelectionArgs);
    }

    public int loadNumberOfFilecardsUnseenForLesson(int methodId, Long lessonId) {
        String lessonQuery = "SELECT count(*)" +
                " FROM by_filecard_learn_method flm, by_filecard f" +
                " WHERE CAST(flm.last_learned AS NUMERIC) < 31535999000 AND flm.fk_filecard_id = f.filecard_id AND f.fk_lesson_id = ? AND fk_learn_method_id = ? AND f.deleted = 0";
        String[] lessonSelectionArgs = new String[]{"" + lessonId, "" + methodId};
        int result = loadNumberOfFilecardsUnseen(lessonQuery, lessonSelectionArgs);

        // Adds the unseen count of each child lesson recursively, in the same way as the box
        // counts above.
        List<BYLesson> childLessons = MeltaVex2.dataManager().getLessonDAO().loadLessons(lessonId, false);

        for (BYLesson lesson : childLessons) {
            int additionalResult = loadNumberOfFilecardsUnseenForLesson(methodId, lesson.getLessonId());
            result += additionalResult;
        }

        return result;
    }
}
