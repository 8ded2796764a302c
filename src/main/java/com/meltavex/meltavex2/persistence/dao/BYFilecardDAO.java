/*
 * Reads and writes flashcard rows in the encrypted by_filecard table, along with their child rows
 * in by_choice, by_cloze_item and by_filecard_statistics. Reads build BYFilecard objects through
 * BYFilecardRowMapper and the base class's loading helpers. Writes that touch several rows run
 * inside one database transaction. Sync state lives in the changed and deleted flags and in
 * filecard_cloud_id: deleting a card sets both flags instead of removing the row, and the upload
 * queries select on those flags. insertNewFilecard saves a card, then updates the learn-method,
 * lesson and statistics DAOs reached through MeltaVex2.dataManager(), and finally schedules a
 * sync.
 */
package com.meltavex.meltavex2.persistence.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.cloud.BYSynchronizingWorker;
import com.meltavex.meltavex2.cloud.util.BYInstallationIDUtil;
import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.meltavex.meltavex2.model.BYChoice;
import com.meltavex.meltavex2.model.BYClozeInputItem;
import com.meltavex.meltavex2.model.BYFilecard;
import com.meltavex.meltavex2.model.BYFilecardCloze;
import com.meltavex.meltavex2.model.BYFilecardMultipleChoice;
import com.meltavex.meltavex2.model.BYFilecardStatistics;
import com.meltavex.meltavex2.model.BYLesson;
import com.meltavex.meltavex2.model.BYMedia;
import com.meltavex.meltavex2.persistence.dao.mapper.BYChoiceRowMapper;
import com.meltavex.meltavex2.persistence.dao.mapper.BYClozeRowMapper;
import com.meltavex.meltavex2.persistence.dao.mapper.BYFilecardRowMapper;
import com.meltavex.meltavex2.persistence.dao.mapper.BYFilecardStatisticsRowMapper;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class BYFilecardDAO extends BYDAOAbstract {

    private static final String TAG = BYFilecardDAO.class.getSimpleName();

    private static final String SELECT_FILECARD = "SELECT * FROM by_filecard";

    private static final String SELECT_CLOZE_ITEM = "SELECT * FROM by_cloze_item";

    private static final String SELECT_CHOICE = "SELECT * FROM by_choice";

    /**
     * Cards edited locally that are still live; existUnsyncedFilecards uses this query.
     */
    private static final String SELECT_UNSYNCED_FILECARDS = "SELECT * FROM by_filecard WHERE changed = 1 AND deleted = 0";

    /**
     * Soft-deleted cards whose deletion has not been synced yet; only the cloud id and timestamp
     * are needed to report them.
     */
    private static final String SELECT_FILECARDS_TO_DELETE = "SELECT filecard_cloud_id, last_modified FROM by_filecard WHERE changed = 1 AND deleted = 1";

    /**
     * Every card that has a cloud id, whether deleted or not.
     */
    private static final String SELECT_FILECARDS_FOR_SYNC = "SELECT filecard_cloud_id, last_modified FROM by_filecard WHERE filecard_cloud_id IS NOT NULL";

    private static final String SELECT_FILECARD_ID = "SELECT filecard_id FROM by_filecard";

    private static final String SELECT_FILECARD_ID_AND_CLOUDID = "SELECT filecard_id, filecard_cloud_id FROM by_filecard";

    /**
     * MAX is NULL when the lesson has no card for the given shared value; getNextOrderId adds 1 to
     * whatever getInt returns for that NULL.
     */
    private static final String SELECT_MAX_ORDER_ID = "SELECT MAX(order_id) as order_id FROM by_filecard WHERE fk_lesson_id = ? AND shared = ?";

    /**
     * A zero expiration_date is excluded, so zero means the card never expires. The parameter is
     * epoch milliseconds: a card with expiration_date 1000 is disabled when the current time is
     * 2000 or later.
     */
    private static final String DISABLE_EXPIRED_FILECARDS = "UPDATE by_filecard SET deleted = 1 WHERE expiration_date <= ? AND expiration_date > 0  AND deleted = 0;";

    private static final String FAVOUR_FILECARD = "UPDATE by_filecard SET favourite = ? WHERE filecard_id = ?";


    public BYFilecardDAO(SQLiteDatabase database) {
        super(database);
    }


    /**
     * Passes the query pieces to the base class's table-based loader; the null columns argument
     * selects every column.
     */
    private List<BYFilecard> loadFilecards(String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        return super.loadEntities("by_filecard", null, selection, selectionArgs, groupBy, having, orderBy, limit, new BYFilecardRowMapper());
    }

    public List<BYFilecard> loadFilecards() {
        return super.loadEntities(SELECT_FILECARD, null, new BYFilecardRowMapper());
    }

    public List<BYFilecard> loadFilecardsForUpload() {
        // Picks cards that changed locally or were never given a positive cloud id, including
        // deleted ones, since there is no deleted filter.
        String SELECT_FILECARD_FOR_SYNC = "SELECT * FROM by_filecard WHERE changed = 1 OR filecard_cloud_id <= 0 OR filecard_cloud_id IS NULL";
        return super.loadEntities(SELECT_FILECARD_FOR_SYNC, null, new BYFilecardRowMapper());
    }

    /**
     * Each map has the keys "cloudID" and "lastModified". On an error it logs and returns the maps
     * collected so far, which may be an empty list.
     */
    public List<Map<String, Long>> loadDeletedFilecardsForUpload() {

        List<Map<String, Long>> deletedFileCards = new ArrayList<>();
        try {
            Cursor cursor = database.rawQuery(SELECT_FILECARDS_TO_DELETE, null);
            while (cursor.moveToNext()) {
                Map<String, Long> deletedFileCard = new HashMap<>();
                deletedFileCard.put("cloudID", cursor.getLong(cursor.getColumnIndex("filecard_cloud_id")));
                deletedFileCard.put("lastModified", cursor.getLong(cursor.getColumnIndex("last_modified")));
                deletedFileCards.add(deletedFileCard);
            }

            cursor.close();
        } catch (Exception e) {
            BYLogger.log(getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, SELECT_FILECARDS_TO_DELETE + " " + ExceptionUtils.getStackTrace(e));
        }

        return deletedFileCards;

    }

    /**
     * The base class runs the query and writes the listed keys to the stream; the method throws if
     * writing fails.
     */
    public void sendFilecardsForSync(OutputStream oStream) throws Exception {
        String[] keys = {"textCard", "cloudID", "lastModified"};
        writeFieldsForSyncToOutputStream(oStream, SELECT_FILECARDS_FOR_SYNC, keys);
    }

    /**
     * The id is sent as a bound string argument; the base loader decides what to return when no
     * row matches.
     */
    public BYFilecard loadFilecardForId(long filecardId) {
        String SELECT_FILECARD_BY_ID = SELECT_FILECARD + " WHERE filecard_id=?";
        String[] selectionArgs = {"" + filecardId};

        return super.loadEntity(SELECT_FILECARD_BY_ID, selectionArgs, new BYFilecardRowMapper());
    }

    public BYFilecard loadFilecardForCloudId(long filecardCloudId) {
        String SELECT_FILECARD_BY_CLOUD_ID = SELECT_FILECARD + " WHERE filecard_cloud_id=?";
        String[] selectionArgs = {"" + filecardCloudId};
        return super.loadEntity(SELECT_FILECARD_BY_CLOUD_ID, selectionArgs, new BYFilecardRowMapper());
    }


    public List<BYFilecard> loadFilecards(BYLesson lesson) {
        return loadFilecards(lesson, -1, 0);
    }

    /**
     * Cards are ordered with unshared ones (shared 0) first, then by descending order_id. A limit
     * of -1 with offset 0 means no paging.
     */
    public List<BYFilecard> loadFilecards(BYLesson lesson, int limit, int offset) {
        String selection = " fk_lesson_id = ? AND deleted = ? ";
        String[] selectionArgs = {lesson.getLessonId() + "", "0"};
        String groupBy = null;
        String having = null;

        final String ORDER_BY = "shared ASC, order_id DESC";

        String queryLimit;
        if (limit == -1 && offset == 0) {
            queryLimit = null;
        } else {
            // SQLite reads "offset,count" as LIMIT offset, count: limit 20 with offset 40 gives
            // "40,20", which skips 40 rows and returns the next 20.
            queryLimit = offset + "," + limit; // OFFSET + LIMIT
        }

        return loadFilecards(selection, selectionArgs, groupBy, having, ORDER_BY, queryLimit);
    }

    /**
     * Counts non-deleted cards; if the query fails, the error is logged and 0 is returned.
     */
    public int loadActiveCardCount() {
        int result = 0;
        String SQL_IS_ACTIVE = "SELECT count(*) as number FROM by_filecard WHERE deleted = 0";
        try {
            Cursor cursor = database.rawQuery(SQL_IS_ACTIVE, null);
            cursor.moveToNext();
            result = cursor.getInt(cursor.getColumnIndex("number"));
            cursor.close();
        } catch (Exception e) {
            BYLogger.log(getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, SQL_IS_ACTIVE + " " + ExceptionUtils.getStackTrace(e));
        }

        return result;
    }


    /**
     * Unlike the other counters, this one rethrows after logging, so callers can tell a failed
     * query from an empty table.
     */
    public boolean isTableEmpty() throws Exception {
        final String SQL_IS_EMPTY = "SELECT count(*) as number FROM by_filecard";
        try {
            final Cursor cursor = database.rawQuery(SQL_IS_EMPTY, null);
            cursor.moveToNext();

            final long size = cursor.getLong(cursor.getColumnIndex("number"));
            cursor.close();

            return size == 0;
        } catch (Exception e) {
            BYLogger.log(getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, SQL_IS_EMPTY + " " + ExceptionUtils.getStackTrace(e));
            throw e;
        }
    }


    /**
     * Returns the ids of the live cards in the given card's lesson, in the same order as
     * loadFilecards(lesson). If the card id matches no row, the subquery yields NULL and the list
     * is empty.
     */
    public List<Integer> loadAllIdsFromFileCardId(long fileCardId) {
        List<Integer> allIds = new ArrayList<>();
        try {
            // The card id is bound as a parameter, but the rest of the SQL is concatenated here
            // and repeated in the log line below; both must be kept identical.
            Cursor cursor = database.rawQuery(SELECT_FILECARD_ID + " WHERE fk_lesson_id = (SELECT fk_lesson_id FROM by_filecard WHERE filecard_id = ? ) AND deleted = 0 " + "order by shared ASC, order_id DESC", new String[]{fileCardId + ""});
            while (cursor.moveToNext()) {
                allIds.add(cursor.getInt(cursor.getColumnIndex("filecard_id")));
            }

            cursor.close();
        } catch (Exception e) {
            BYLogger.log(getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, SELECT_FILECARD_ID + " WHERE fk_lesson_id = (SELECT fk_lesson_id FROM by_filecard WHERE filecard_id = ? ) AND deleted = 0 " + "order by shared ASC, order_id DESC " + ExceptionUtils.getStackTrace(e));
        }

        return allIds;
    }


    /**
     * Maps cloud id to local id. If two rows share a cloud id, the later row read replaces the
     * earlier one.
     */
    public HashMap<Long, Long> loadCardIDsWithCloudId() {
        HashMap<Long, Long> hashMap = new HashMap<>();
        try {
            Cursor cursor = database.rawQuery(SELECT_FILECARD_ID_AND_CLOUDID, null);
            while (cursor.moveToNext()) {
                hashMap.put(cursor.getLong(cursor.getColumnIndex("filecard_cloud_id")),
                        cursor.getLong(cursor.getColumnIndex("filecard_id"))
                );
            }

            cursor.close();
        } catch (Exception e) {
            BYLogger.log(getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, "loadCardIDWithCloudId " + " " + ExceptionUtils.getStackTrace(e));
        }
        return hashMap;
    }


    /**
     * Loads the choice rows whose fk_filecard_id matches this card's id.
     */
    public List<BYChoice> loadChoices(BYFilecardMultipleChoice filecard) {
        String SELECT_CHOICE_BY_FILECARDID =
                SELECT_CHOICE + " WHERE fk_filecard_id = ?";

        String[] selectionArgs = {filecard.getFilecardId() + ""};

        return super.loadEntities(SELECT_CHOICE_BY_FILECARDID, selectionArgs, new BYChoiceRowMapper());
    }


    /**
     * Loads the cloze items into a map through the base class's map loader, with keys produced by
     * BYClozeRowMapper.
     */
    public Map<String, BYClozeInputItem> loadClozeInputItems(BYFilecardCloze filecard) {
        String SELECT_CLOZE_INPUT_ITEMS_LIST_BY_FILECARD_ID =
                SELECT_CLOZE_ITEM + " WHERE fk_filecard_id = ?";
        String[] selectionArgs = {filecard.getFilecardId() + ""};

        return super.loadEntitiesToMap(SELECT_CLOZE_INPUT_ITEMS_LIST_BY_FILECARD_ID, selectionArgs, new BYClozeRowMapper());
    }


    /**
     * Builds full entities only to test whether the result is empty.
     */
    public boolean existUnsyncedFilecards() {
        boolean exist;
        List<BYFilecard> result = super.loadEntities(SELECT_UNSYNCED_FILECARDS, null, new BYFilecardRowMapper());

        exist = !result.isEmpty();
        return exist;
    }


    /**
     * Wraps the card in a one-element list so that it goes through the same transactional insert
     * as batch saves.
     */
    public void saveFilecard(BYFilecard filecard) throws Exception {
        List<BYFilecard> filecards = new ArrayList<>();
        filecards.add(filecard);

        saveFilecards(filecards);
    }

    /**
     * Order matters: saveFilecard runs first so that the card gets its generated filecard_id
     * before the learn methods, lesson reactivation, statistics and overview entries are created
     * from it. Each call after the save runs outside the save's transaction, and the delayed sync
     * request is queued last.
     */
    public void insertNewFilecard(BYFilecard newFileCard) throws Exception {
        saveFilecard(newFileCard);
        MeltaVex2.dataManager().getFilecardLearnMethodDAO().createLearnMethodsForFilecard(newFileCard);
        MeltaVex2.dataManager().getLessonDAO().reactivateParentLessons(newFileCard.getLessonId());

        BYFilecardStatisticsDAO filecardStatisticsDAO = MeltaVex2.dataManager().getFilecardStatisticsDAO();
        // Loads the statistics for this card and this installation's id, then writes them back
        // through the statistics DAO.
        filecardStatisticsDAO.updateFilecardStatistics(filecardStatisticsDAO.loadFilecardStatistics(newFileCard, BYInstallationIDUtil.getInstallationID(MeltaVex2.applicationContext)));

        MeltaVex2.dataManager().getStatisticsOverviewDAO().addFilecard(newFileCard);
        BYSynchronizingWorker.Scheduler.enqueueDelayedOneTimeSyncRequest(MeltaVex2.applicationContext);
    }

    public void reactivateFilecards() {

    }

    /**
     * All cards and their child rows are inserted in one transaction; if any step throws,
     * endTransaction runs without setTransactionSuccessful, the whole batch rolls back, and the
     * exception is rethrown.
     */
    public void saveFilecards(List<? extends BYFilecard> filecards) throws Exception {
        BYFilecardRowMapper filecardRowMapper = new BYFilecardRowMapper();
        BYFilecardStatisticsRowMapper filecardStatisticsRowMapper = new BYFilecardStatisticsRowMapper();

        database.beginTransaction();

        try {
            for (BYFilecard filecard : filecards) {
                ContentValues values = filecardRowMapper.createNewContentValuesFrom(filecard);
                // SQLiteDatabase.insert returns the new row id or -1 on failure; the card's id is
                // replaced only when a positive id comes back.
                Long insertedId = database.insert("by_filecard", null, values);
                if (insertedId != null && insertedId > 0) {
                    filecard.setFilecardId(insertedId);
                }

                if (filecard instanceof BYFilecardMultipleChoice) {
                    BYFilecardMultipleChoice filecardMultipleChoice = (BYFilecardMultipleChoice) filecard;
                    List<BYChoice> choices = filecardMultipleChoice.getChoices();
                    // Choices are inserted as the row mapper builds them from each BYChoice; this
                    // method does not stamp the new filecard id on them.
                    saveChoices(choices);
                }

                if (filecard instanceof BYFilecardCloze) {
                    BYFilecardCloze filecardCloze = (BYFilecardCloze) filecard;
                    Map<String, BYClozeInputItem> clozeItems = filecardCloze.getClozedMap();
                    // Cloze items get the card's current id stamped on them by saveClozeItem
                    // before they are inserted.
                    saveClozeItem(clozeItems, filecard.getFilecardId());
                }
                // Each card gets a statistics row built from the id returned by the insert above.
                ContentValues statisticsValues = filecardStatisticsRowMapper.createNewContentValuesFrom(insertedId);
                database.insert("by_filecard_statistics", null, statisticsValues);
            }
            database.setTransactionSuccessful();

        } catch (Exception e) {
            BYLogger.log(getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, "Couldn't save filecards" + ExceptionUtils.getStackTrace(e));
            throw e;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Opens no transaction of its own; when called from saveFilecards or updateFilecards it runs
     * inside the caller's transaction. A choice keeps its old id when its insert returns -1.
     */
    public void saveChoices(List<BYChoice> choices) {
        BYChoiceRowMapper rowMapper = new BYChoiceRowMapper();

        for (BYChoice choice : choices) {
            ContentValues values = rowMapper.createNewContentValuesFrom(choice);
            Long inserted_id = database.insert("by_choice", null, values);
            if (inserted_id != null && inserted_id > 0) {
                choice.setChoiceId(inserted_id);
            }
        }
    }

    /**
     * The map keys are ignored; each item is linked to filecardID before it is converted to column
     * values.
     */
    public void saveClozeItem(Map<String, BYClozeInputItem> itemMap, long filecardID) {
        BYClozeRowMapper rowMapper = new BYClozeRowMapper();

        for (Map.Entry<String, BYClozeInputItem> entry : itemMap.entrySet()) {
            BYClozeInputItem item = entry.getValue();
            item.setFilecardClozeID(filecardID);

            ContentValues values = rowMapper.createNewContentValuesFrom(item);
            database.insert("by_cloze_item", null, values);
        }
    }


    /**
     * Delegates to the base class with this table's id and cloud id column names.
     */
    public Long loadIdForCloudId(long cloudId) {
        return super.loadEntityIdForCloudId("filecard_id", "by_filecard", "filecard_cloud_id", cloudId);
    }


    /**
     * Updates the card row by filecard_id. Parent lessons are reactivated only for a live card.
     * For a live multiple-choice card, the old choices are deleted and the current list is
     * inserted. Cloze items are not rewritten here, unlike in updateFilecards.
     */
    public void updateFilecard(BYFilecard filecard) throws Exception {
        String whereClause = "filecard_id = ?";
        String[] whereArgs = {filecard.getFilecardId() + ""};

        super.updateEntity("by_filecard", filecard, new BYFilecardRowMapper(), whereClause, whereArgs);

        if (!filecard.isDeleted())
            MeltaVex2.dataManager().getLessonDAO().reactivateParentLessons(filecard.getLessonId());

        if (filecard instanceof BYFilecardMultipleChoice && !filecard.isDeleted()) {
            whereClause = "fk_filecard_id = " + filecard.getFilecardId();
            database.delete("by_choice", whereClause, null);
            BYFilecardMultipleChoice multipleChoice = (BYFilecardMultipleChoice) filecard;
            saveChoices(multipleChoice.getChoices());
        }
    }

    /**
     * Clears the changed flags on by_filecard through the base class helper.
     */
    public void removeChangedFlags() {
        removeChangedFlags("by_filecard");
    }

    /**
     * Clears the flags on deleted by_filecard rows through the base class helper.
     */
    public void removeDeletedChangedFlags() {
        removeChangedFlagsByDeleted("by_filecard");
    }


    /**
     * Wraps a single card so that it uses the batch soft delete.
     */
    public void deleteFilecard(BYFilecard filecard) {
        List<BYFilecard> filecards = new ArrayList<>();
        filecards.add(filecard);
        deleteFilecard(filecards);
    }

    /**
     * A soft delete: for each card, its statistics overview entry is removed and its media are
     * marked deleted. The card is then flagged changed and deleted, stamped with the current time,
     * and written back with updateFilecard. Because the deleted flag is set first, updateFilecard
     * skips lesson reactivation and choice replacement. Any Throwable is logged and swallowed, and
     * the batch rolls back.
     */
    public void deleteFilecard(List<BYFilecard> filecards) {
        database.beginTransaction();

        try {
            for (BYFilecard filecard : filecards) {
                Log.d(TAG, "deleteFilecard: L-ID: " + filecard.getLessonId() + " F-ID: " + filecard.getFilecardId());
                MeltaVex2.dataManager().getStatisticsOverviewDAO().deleteFilecardFromStatisticsOverviewTable(filecard.getFilecardId(), filecard.getLessonId());
                BYMediaDAO mediaDAO = MeltaVex2.dataManager().getMediaDAO();
                List<BYMedia> medias = mediaDAO.loadMedias(filecard);
                if (!medias.isEmpty()) {
                    for (BYMedia media : medias) {
                        mediaDAO.setMediaOnDeleted(media);
                    }
                }

                filecard.setChanged(true);
                filecard.setLastModified(System.currentTimeMillis());
                filecard.setDeleted(true);
                updateFilecard(filecard);
            }
            database.setTransactionSuccessful();

        } catch (Throwable e) {
            BYLogger.log(getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, "Couldn't delete(update) filecards" + ExceptionUtils.getStackTrace(e));
        } finally {
            // The transaction is ended only while the database is open and this thread holds its
            // lock.
            if (database.isOpen() && database.isDbLockedByCurrentThread()) {
                database.endTransaction();
            }
        }

    }

    /**
     * Rewrites each card row and replaces its child rows, deleting the old choices or cloze items
     * and inserting the current ones. Everything runs in one transaction. Errors are logged rather
     * than rethrown, so a failure silently rolls back the entire batch.
     */
    public void updateFilecards(List<BYFilecard> filecards) {
        BYFilecardRowMapper filecardRowMapper = new BYFilecardRowMapper();


        database.beginTransaction();
        try {
            for (BYFilecard filecard : filecards) {
                String whereClause = "filecard_id = ?";
                String[] whereArgs = {filecard.getFilecardId() + ""};

                super.updateEntity("by_filecard", filecard, filecardRowMapper, whereClause, whereArgs);

                final String CHOICE_WHERE_CLAUSE = "fk_filecard_id = ?";
                String[] whereArgsDelete = {filecard.getFilecardId() + ""};

                if (filecard instanceof BYFilecardMultipleChoice) {
                    database.delete("by_choice", CHOICE_WHERE_CLAUSE, whereArgsDelete);

                    // insert all new choices if there are any
                    BYFilecardMultipleChoice multipleChoice = (BYFilecardMultipleChoice) filecard;
                    // An empty choice list leaves the card with no choice rows, because the delete
                    // above has already run.
                    if (!multipleChoice.getChoices().isEmpty()) {
                        saveChoices(multipleChoice.getChoices());
                    }
                }

                if (filecard instanceof BYFilecardCloze) {
                    database.delete("by_cloze_item", "fk_filecard_id = " + filecard.getFilecardId(), null);
                    BYFilecardCloze filecardCloze = (BYFilecardCloze) filecard;
                    saveClozeItem(filecardCloze.getClozedMap(), filecard.getFilecardId());
                }
            }
            database.setTransactionSuccessful();
        } catch (Throwable e) {
            BYLogger.log(getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, "Couldn't update filecards" + ExceptionUtils.getStackTrace(e));
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns one more than the highest order_id in the lesson for the given shared value. For
     * example, a maximum of 7 gives 8. If the query fails, the error is logged and 0 is returned.
     */
    public int getNextOrderId(long lessonID, boolean isShared) {
        int orderId = 0;
        try {
            Cursor cursor = database.rawQuery(SELECT_MAX_ORDER_ID, new String[]{lessonID + "", (isShared ? 1 : 0) + ""});
            cursor.moveToNext();
            orderId = cursor.getInt(cursor.getColumnIndex("order_id"));
            orderId += 1;
            cursor.close();
        } catch (Exception e) {
            BYLogger.log(getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, "getNextOrderId " + " " + ExceptionUtils.getStackTrace(e));
        }

        return orderId;
    }


    /**
     * Only the filecard id is read from the argument; the row mapper builds a fresh statistics row
     * from it. A failed insert is rethrown after the rollback.
     */
    public void saveStatisticToFilecard(BYFilecardStatistics filecardStatistics) throws Exception {
        BYFilecardStatisticsRowMapper rowMapper = new BYFilecardStatisticsRowMapper();

        database.beginTransaction();
        try {
            database.insert("by_filecard_statistics", null, rowMapper.createNewContentValuesFrom(Long.valueOf(filecardStatistics.getFilecardId())));

            database.setTransactionSuccessful();
        } catch (Exception e) {
            BYLogger.log(getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, "Couldn't save statistic" + ExceptionUtils.getStackTrace(e));
            throw e;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Expired cards get deleted = 1 while their changed flag is left as it is, so this update by
     * itself does not put them into SELECT_FILECARDS_TO_DELETE.
     */
    public void disableExpiredFilecards() {
        try {
            database.beginTransaction();
            database.execSQL(DISABLE_EXPIRED_FILECARDS, new String[]{System.currentTimeMillis() + ""});
            database.setTransactionSuccessful();
        } catch (Exception e) {
            BYLogger.log(getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, ExceptionUtils.getStackTrace(e));
            throw e;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Stores the favourite flag as 1 or 0 without touching changed or last_modified.
     */
    public void updateFavouriteColumn(long filecardId, boolean isFavourite) {
        try {
            database.beginTransaction();
            database.execSQL(FAVOUR_FILECARD, new String[]{isFavourite ? 1 + "" : 0 + "", filecardId + ""});
            database.setTransactionSuccessful();
        } catch (Exception e) {
            BYLogger.log(getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, ExceptionUtils.getStackTrace(e));
            throw e;
        } finally {
            database.endTransaction();
        }
    }
}
