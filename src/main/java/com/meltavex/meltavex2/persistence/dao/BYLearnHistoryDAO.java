/*
 * Stores per-day learning statistics in by_learn_history, one row per learn method, day start,
 * device installation id and exam reference. Rows are loaded through the base class with
 * BYLearnHistoryRowMapper, written through saveEntity and updateEntity, and exported for sync via
 * writeFieldsForSyncToOutputStream. updateLearnHistory first writes the entity's own fields and
 * then recomputes its stored box counts and today's answered count from by_filecard_learn_method
 * in one UPDATE, so those counters reflect card state at update time rather than the values
 * carried on the object.
 */
package com.meltavex.meltavex2.persistence.dao;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.cloud.util.BYInstallationIDUtil;
import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.meltavex.meltavex2.model.BYLearnHistory;
import com.meltavex.meltavex2.persistence.dao.mapper.BYLearnHistoryRowMapper;

import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class BYLearnHistoryDAO extends BYDAOAbstract {

    private static final String SELECT_LEARN_HISTORY = "SELECT * FROM by_learn_history as lh";

    /**
     * The column order here must stay in step with the field names passed in sendHistoryForSync.
     */
    private static final String SELECT_LEARN_HISTORY_FOR_SYNC = "SELECT fk_learn_method_id,date,hardwareID,last_modified FROM by_learn_history";

    public BYLearnHistoryDAO(SQLiteDatabase database) {
        super(database);
    }

    /**
     * Fixes the device to this installation, so only rows written from this device are found.
     */
    public BYLearnHistory loadLocalLearnHistory(long startOfDay, int learnMethodId, Long exam_ref) {
        String hardwareID = BYInstallationIDUtil.getInstallationID(MeltaVex2.applicationContext);
        return loadLearnHistory(startOfDay, learnMethodId, hardwareID, exam_ref);
    }

    public BYLearnHistory loadLearnHistory(long startOfDay, int learnMethodId, String hardwareID, Long exam_ref) {
        String selectLearnHistory = "SELECT * FROM by_learn_history as lh WHERE fk_learn_method_id = ? AND date = ? AND hardwareID = ? AND exam_ref = ?";
        // All four values are bound as strings, and date must equal startOfDay exactly, so callers
        // need the same day-start millis used when the row was saved; a null exam_ref is
        // concatenated into the text "null".
        return loadEntity(selectLearnHistory, new String[]{learnMethodId + "", startOfDay + "", hardwareID +"", exam_ref+""}, new BYLearnHistoryRowMapper());
    }

    public List<BYLearnHistory> loadLearnHistories() {
        return loadEntities(SELECT_LEARN_HISTORY, null, new BYLearnHistoryRowMapper());
    }

    public List<BYLearnHistory> loadLearnHistoriesList(int learnMethodId) {
        // exam_ref = 0 restricts the list to non-exam histories of this method.
        List<BYLearnHistory> learnHistoryListEntity = loadEntities(SELECT_LEARN_HISTORY + " WHERE fk_learn_method_id = "+learnMethodId + " AND exam_ref = 0", null, new BYLearnHistoryRowMapper());
        // Each date is cut to UTC midnight on the returned objects only, nothing is written back;
        // e.g. 90,000,000 ms (25 hours) becomes 86,400,000 ms.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        for (BYLearnHistory learnHistory : learnHistoryListEntity) {
            cal.setTime(new Date(learnHistory.getDate()));
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            learnHistory.setDate(cal.getTimeInMillis());
        }
        return learnHistoryListEntity;
    }

    public List<BYLearnHistory> loadLearnHistories(boolean transferable) {
        // With transferable true only rows flagged changed = 1 are returned; with false every row
        // is returned, like loadLearnHistories().
        String sql = SELECT_LEARN_HISTORY + (transferable ? " WHERE changed = 1" : "");
        return loadEntities(sql, null, new BYLearnHistoryRowMapper());
    }

    public void sendHistoryForSync(OutputStream oStream) throws Exception {
        writeFieldsForSyncToOutputStream(oStream, SELECT_LEARN_HISTORY_FOR_SYNC, new String[]{"history", "method_ref", "timestamp", "device_ref", "lastModified"});
    }

    public void saveLearnHistory(BYLearnHistory learnHistory) {
        saveEntity("by_learn_history",learnHistory, new BYLearnHistoryRowMapper());
    }

    public void updateLearnHistory(BYLearnHistory learnHistory) throws Exception {
        // The row is located by learn_history_id; the box recount that follows then overwrites the
        // box and answered columns just written.
        this.updateEntity("by_learn_history",learnHistory, new BYLearnHistoryRowMapper(), "learn_history_id = ?", new String[]{learnHistory.getLearnHistoryId()+""});
        this.updateLearnHistoryBoxes(learnHistory);
    }

    public void removeChangedFlags() {
        removeChangedFlags("by_learn_history");
    }

    /**
     * The day window is today's UTC date from the system clock, not learnHistory.getDate(), so
     * recounting an older history row still counts cards learned today.
     */
    public void updateLearnHistoryBoxes(BYLearnHistory learnHistory) {
        String sql;
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long startDayofMillis = cal.getTimeInMillis();
        // 1000*60*60*24 is 86,400,000, within int range; both bounds are exclusive in the query,
        // so a card whose last_learned equals either bound is not counted.
        long endDayofMillis = startDayofMillis + (1000 * 60 * 60 * 24);
        // A non-zero exam_ref adds a learnGroupExam_ref filter to every subquery, so each count
        // covers only that exam's cards.
        if (learnHistory.getExam_ref()!=0) {
            sql = "UPDATE by_learn_history SET cards_in_box_1 = " +
                    "(SELECT COUNT(*) AS number FROM by_filecard_learn_method WHERE deleted = 0 AND fk_learn_method_id = "+learnHistory.getLearnMethodId()+" AND current_box = 1 AND learnGroupExam_ref = " + learnHistory.getExam_ref()+ "), " +
                    "cards_in_box_2 = " +
                    "(SELECT COUNT(*) AS number FROM by_filecard_learn_method WHERE deleted = 0 AND fk_learn_method_id = "+learnHistory.getLearnMethodId()+" AND current_box = 2 AND learnGroupExam_ref = " + learnHistory.getExam_ref()+ "), " +
                    "cards_in_box_3 = " +
                    "(SELECT COUNT(*) AS number FROM by_filecard_learn_method WHERE deleted = 0 AND fk_learn_method_id = "+learnHistory.getLearnMethodId()+" AND current_box = 3 AND learnGroupExam_ref = " + learnHistory.getExam_ref()+ "), " +
                    "cards_in_box_4 = " +
                    "(SELECT COUNT(*) AS number FROM by_filecard_learn_method WHERE deleted = 0 AND fk_learn_method_id = "+learnHistory.getLearnMethodId()+" AND current_box = 4 AND learnGroupExam_ref = " + learnHistory.getExam_ref()+ "), " +
                    "cards_in_box_5 = " +
                    "(SELECT COUNT(*) AS number FROM by_filecard_learn_method WHERE deleted = 0 AND fk_learn_method_id = "+learnHistory.getLearnMethodId()+" AND current_box = 5 AND learnGroupExam_ref = " + learnHistory.getExam_ref()+ "), " +
                    "cards_in_box_6 = " +
                    "(SELECT COUNT(*) AS number FROM by_filecard_learn_method WHERE deleted = 0 AND fk_learn_method_id = "+learnHistory.getLearnMethodId()+" AND current_box = 6 AND learnGroupExam_ref = " + learnHistory.getExam_ref()+ "), " +
                    "filecards_answered = " +
                    "(SELECT COUNT(*) FROM by_filecard_learn_method " +
                    "WHERE last_learned > " + startDayofMillis + " AND last_learned < " + endDayofMillis +" AND deleted = 0 AND learnGroupExam_ref = " + learnHistory.getExam_ref()+ " AND fk_learn_method_id = "+learnHistory.getLearnMethodId()+")" +
                    " WHERE learn_history_id = "+ learnHistory.getLearnHistoryId() +";";

        }else {
            // Without an exam reference the counts cover every undeleted card of the method,
            // whatever exam it belongs to.
            sql = "UPDATE by_learn_history SET cards_in_box_1 = " +
                    "(SELECT COUNT(*) AS number FROM by_filecard_learn_method WHERE deleted = 0 AND fk_learn_method_id = "+learnHistory.getLearnMethodId()+" AND current_box = 1), " +
                    "cards_in_box_2 = " +
                    "(SELECT COUNT(*) AS number FROM by_filecard_learn_method WHERE deleted = 0 AND fk_learn_method_id = "+learnHistory.getLearnMethodId()+" AND current_box = 2), " +
                    "cards_in_box_3 = " +
                    "(SELECT COUNT(*) AS number FROM by_filecard_learn_method WHERE deleted = 0 AND fk_learn_method_id = "+learnHistory.getLearnMethodId()+" AND current_box = 3), " +
                    "cards_in_box_4 = " +
                    "(SELECT COUNT(*) AS number FROM by_filecard_learn_method WHERE deleted = 0 AND fk_learn_method_id = "+learnHistory.getLearnMethodId()+" AND current_box = 4), " +
                    "cards_in_box_5 = " +
                    "(SELECT COUNT(*) AS number FROM by_filecard_learn_method WHERE deleted = 0 AND fk_learn_method_id = "+learnHistory.getLearnMethodId()+" AND current_box = 5), " +
                    "cards_in_box_6 = " +
                    "(SELECT COUNT(*) AS number FROM by_filecard_learn_method WHERE deleted = 0 AND fk_learn_method_id = "+learnHistory.getLearnMethodId()+" AND current_box = 6), " +
                    "filecards_answered = " +
                    "(SELECT COUNT(*) FROM by_filecard_learn_method " +
                    "WHERE last_learned > " + startDayofMillis + " AND last_learned < " + endDayofMillis +" AND deleted = 0 AND fk_learn_method_id = "+learnHistory.getLearnMethodId()+")" +
                    " WHERE learn_history_id = "+ learnHistory.getLearnHistoryId() +";";
        }


        // The single UPDATE runs in a transaction; a failure is logged and rethrown, and
        // endTransaction then rolls it back.
        try {
            database.beginTransaction();
            database.execSQL(sql);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            BYLogger.log("BYLearnHistoryDAO updateLearnHistoryBoxes", BYLogSettings.Module.DAO, BYLogSettings.Level.e, ExceptionUtils.getStackTrace(e));
            throw e;
        } finally {
            database.endTransaction();
        }
    }
}
