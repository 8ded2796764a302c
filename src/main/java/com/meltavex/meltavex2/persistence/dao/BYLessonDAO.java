/*
 * Reads and writes lesson rows in the by_lesson table of a SQLCipher database. Lessons form a tree
 * through fk_lesson_id, where 0 marks a root lesson, and belong to a category through
 * fk_category_id. Queries are built by appending WHERE, AND and ORDER BY fragments to the
 * SQL_SELECT constants, so each filter string must start with whatever keyword fits where it is
 * spliced. Deletion and reactivation never remove rows: they flip deleted and set changed and
 * last_modified. Sync methods map server cloud ids to local ids before inserting downloaded
 * lessons, and list changed or deleted rows for upload. Some steps reach other DAOs through
 * MeltaVex2.dataManager().
 */
package com.meltavex.meltavex2.persistence.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.meltavex.meltavex2.model.BYCategory;
import com.meltavex.meltavex2.model.BYLesson;
import com.meltavex.meltavex2.model.BYMedia;
import com.meltavex.meltavex2.persistence.dao.mapper.BYLessonCatalogRowMapper;
import com.meltavex.meltavex2.persistence.dao.mapper.BYLessonRowMapper;
import com.meltavex.meltavex2.persistence.dao.mapper.BYMapperCursorToObject;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * Uses the inherited database handle directly for transactions, raw queries and updates, and the
 * base-class loadEntities/loadEntity helpers for mapped queries.
 */
public class BYLessonDAO extends BYDAOAbstract {

    // increases all order_id's within a Category
    private final static String INCREASE_ALL_LESSON_ORDERIDS_BY_CATEGORY = "UPDATE by_lesson SET order_id = (order_id + 1), " +
            "changed = 1, last_modified = ? WHERE  fk_category_id = ? AND deleted = 0";

    // increases all order_id's within a Lesson
    private final static String INCREASE_ALL_LESSON_ORDERIDS_BY_LESSON = "UPDATE by_lesson SET order_id = (order_id + 1), " +
            "changed = 1, last_modified = ? WHERE fk_lesson_id = ? AND deleted = 0";



    // ---------------------------------------------------------------
    // Select Lessons
    // ---------------------------------------------------------------
    private final String SQL_SELECT_LESSONS = "SELECT lesson_id, lesson_cloud_id, fk_category_id, fk_lesson_id, order_id, name, multimedia, media_name, last_modified, changed, deleted, learnGroup_ref, learnGroupExam_ref, is_demo, passed, progress " +
            "FROM by_lesson l ";

    /**
     * The two correlated subqueries add, for each lesson, its count of non-deleted filecards and
     * its count of non-deleted direct child lessons. This query is paired with
     * BYLessonCatalogRowMapper. The text ends with the alias "l" and no trailing space, so every
     * appended fragment starts with a space.
     */
    private final String SQL_SELECT_LESSONS_FOR_CATALOG = "SELECT lesson_id, lesson_cloud_id, fk_category_id, fk_lesson_id, order_id, name, multimedia, media_name, last_modified, changed, deleted, learnGroup_ref, learnGroupExam_ref,is_demo, " +
            "passed, progress, " +
            "(SELECT COUNT(*) FROM by_filecard f WHERE f.fk_lesson_id = l.lesson_id AND f.deleted = 0) AS num_filecards, " +
            "(SELECT COUNT(*) FROM by_lesson sl WHERE sl.fk_lesson_id = l.lesson_id AND sl.deleted = 0) AS num_sub_lessons " +
            "FROM by_lesson l";


    public BYLessonDAO(SQLiteDatabase database) {
        super(database);
    }

    /*
    CATALOG METHODS
     */
    public List<BYLesson> loadLessons(String sqlFilter) {
        // sqlFilter is appended right after "FROM by_lesson l ", so it must carry its own WHERE.
        // No bind arguments are passed, so any values must already be written into the string.
        return super.loadEntities(SQL_SELECT_LESSONS + sqlFilter, null, new BYLessonRowMapper());
    }

    /**
     * With an empty filter this returns every lesson row, deleted ones included, in no set order.
     */
    public List<BYLesson> loadLessons() {
        return loadLessons("");
    }

    public List<BYLesson> loadLessons(BYCategory category, boolean forCatalog) {
        // Loads only root lessons and adds no extra filter.
        return loadLessons(category, forCatalog, true, "");
    }

    /**
     * Get all not empty Lessons of a category.
     */
    public List<BYLesson> loadNotEmptyLessons(BYCategory category, boolean forCatalog, boolean onlyParentLessons) {
        // Keeps only lessons that have a live filecard, either directly or somewhere below them,
        // through notEmptyAndCatalogFilter.
        return loadLessons(category, forCatalog, onlyParentLessons, notEmptyAndCatalogFilter);
    }

    /**
     * @return lessons of the category ordered by order_id
     */
    public List<BYLesson> loadLessons(BYCategory category, boolean forCatalog, boolean onlyParentLessons, String sqlCatalogFilter) {
        // filter only parent lessons
        String parentLessonFilter = "";
        // The leading and trailing spaces let this fragment sit between the caller's filter and
        // ORDER BY.
        if (onlyParentLessons)
            parentLessonFilter = " AND fk_lesson_id=0 ";

        if (!forCatalog) {
            // For category 7, parent-only and an empty filter, this becomes "... WHERE
            // fk_category_id=? AND deleted = 0  AND fk_lesson_id=0 ORDER BY order_id" with "7"
            // bound. A non-empty sqlCatalogFilter has to begin with AND.
            String sql = SQL_SELECT_LESSONS + " WHERE fk_category_id=? AND deleted = 0 " + sqlCatalogFilter + parentLessonFilter + "ORDER BY order_id";
            return super.loadEntities(sql, new String[] {"" + category.getCategoryId()}, new BYLessonRowMapper());
        } else {
            // get all root lessons for catalog view
            sqlCatalogFilter = "AND fk_lesson_id=0 AND deleted = 0 " + sqlCatalogFilter;

            // apply sorting
            sqlCatalogFilter += parentLessonFilter + " ORDER BY order_id";

            // In catalog mode fk_lesson_id=0 is always added, so the result is limited to root
            // lessons even when onlyParentLessons is false. The category id is bound as a string
            // argument.
            String sql = SQL_SELECT_LESSONS_FOR_CATALOG + " WHERE fk_category_id=? " + sqlCatalogFilter;
            return super.loadEntities(sql, new String[] {"" + category.getCategoryId()}, new BYLessonCatalogRowMapper());
        }
    }

    /*
    CATALOG METHODS
     */
    public List<BYLesson> loadLessons(BYLesson lesson, boolean forCatalog) {
        // Returns the lesson's direct children, without multimedia lessons, ordered by order_id.
        return loadLessons(lesson.getLessonId(), forCatalog, "");
    }

    public List<BYLesson> loadLessons(long lessonId, boolean forCatalog) {
        return loadLessons(lessonId, forCatalog, "");
    }

    public List<BYLesson> loadLessons(long lessonId, boolean forCatalog, String sqlCatalogFilter) {
        if (!forCatalog) {
            // Non-catalog form: the direct, non-deleted, non-multimedia children of lessonId. An
            // extra filter must begin with AND.
            String sql = SQL_SELECT_LESSONS + " WHERE multimedia = 0 AND fk_lesson_id=? AND deleted = 0 " + sqlCatalogFilter + " ORDER BY order_id";
            return super.loadEntities(sql, new String[] {"" + lessonId}, new BYLessonRowMapper());
        } else {
            // get all sub lessons for catalog view
            sqlCatalogFilter = "multimedia = 0 AND fk_lesson_id=? AND deleted = 0 " + sqlCatalogFilter;

            // apply sorting
            sqlCatalogFilter += " ORDER BY order_id";

            // Same conditions as the non-catalog branch, but selected through the catalog query so
            // the filecard and sub-lesson counts come back too.
            String sql = SQL_SELECT_LESSONS_FOR_CATALOG + " WHERE " + sqlCatalogFilter;
            return super.loadEntities(sql, new String[] {"" + lessonId}, new BYLessonCatalogRowMapper());
        }
    }

    public List<BYLesson> loadNotEmptyLessons(BYLesson lesson, boolean forCatalog) {
        return loadNotEmptyLessons(lesson.getLessonId(), forCatalog);
    }

    public List<BYLesson> loadNotEmptyLessons(long lessonId, boolean forCatalog) {
        // Children of the lesson that have a live filecard themselves or below them.
        return loadLessons(lessonId, forCatalog, notEmptyAndCatalogFilter);
    }

    /**
     * A recursive CTE. The seed is every non-deleted lesson joined to at least one non-deleted
     * filecard. The recursive step adds each lesson that is the parent (a.lesson_id =
     * b.fk_lesson_id) of a lesson already in the set, so the set climbs to the root. Example:
     * lesson 5 has a card, its parent is 3 and 3's parent is 1, giving {5, 3, 1}. UNION drops
     * duplicate rows, so the recursion stops when no new parent appears. Ancestors are added
     * whatever their deleted flag; the outer query applies deleted = 0. The string begins with AND
     * so it can follow other conditions.
     */
    private String notEmptyAndCatalogFilter = "AND lesson_id IN (WITH NotEmptyLessons AS(" +
            " SELECT l.*" +
            " FROM by_lesson l" +
            " JOIN by_filecard f ON l.lesson_id = f.fk_lesson_id" +
            " WHERE l.deleted = 0 AND f.deleted = 0" +
            " UNION" +
            " SELECT a.* FROM by_lesson a INNER JOIN NotEmptyLessons b ON a.lesson_id = b.fk_lesson_id) SELECT lesson_id FROM NotEmptyLessons r)";


    /**
     * Get all not empty Lessons (containing at least one filecard) which do not contain a media from a category.
     */
    public List<BYLesson> loadNotEmptyLessonsWithoutMedias(BYCategory category) {
        // Root lessons only, non-catalog rows. The multimedia condition comes before the not-empty
        // condition, and both start with AND.
        return loadLessons(category, false, true, "AND multimedia = 0 " + notEmptyAndCatalogFilter);
    }

    /**
     * Get all Lessons(not empty lessons included) which does not contain a media.
     */
    public List<BYLesson> loadAllLessonsWithoutMedias(BYCategory category) {
        // Unlike the other category loaders, this one does not limit to roots and does not require
        // filecards, so sub-lessons at every depth are returned.
        String sql = SQL_SELECT_LESSONS + " WHERE multimedia = 0 AND fk_category_id=? AND deleted = 0 ORDER BY order_id";
        return super.loadEntities(sql, new String[] {"" + category.getCategoryId()}, new BYLessonRowMapper());
    }

    /**
     * Unlike loadLessons(long, ...), this keeps multimedia child lessons.
     */
    public List<BYLesson> loadLessonsAndMediaLessons(BYLesson parentLesson, boolean forCatalog) {

        if (!forCatalog) {
            String sql = SQL_SELECT_LESSONS + " WHERE fk_lesson_id=? AND deleted = 0 ORDER BY order_id";
            return super.loadEntities(sql, new String[] {"" + parentLesson.getLessonId()}, new BYLessonRowMapper());
        } else {
            // get all sub lessons for catalog view
            String sqlCatalogFilter = "fk_lesson_id=? AND deleted = 0";

            // apply sorting
            sqlCatalogFilter += " ORDER BY order_id";

            String sql = SQL_SELECT_LESSONS_FOR_CATALOG + " WHERE " + sqlCatalogFilter;
            return super.loadEntities(sql, new String[] {"" + parentLesson.getLessonId()}, new BYLessonCatalogRowMapper());
        }
    }

    public BYLesson loadLessonForCloudId (long cloudId) {

        // There is no deleted filter, so a deleted lesson is still found by its cloud id.
        String sql = SQL_SELECT_LESSONS + " WHERE lesson_cloud_id=?";
        return this.loadEntity(sql, new String[] {"" + cloudId}, new BYLessonRowMapper());
    }

    public BYLesson loadLessonForId (long lessonId) {
        String sql = SQL_SELECT_LESSONS + " WHERE lesson_id=?";
        // There is no deleted filter. loadParents treats a null result as the end of the parent
        // chain.
        return this.loadEntity(sql, new String[] {"" + lessonId}, new BYLessonRowMapper());
    }

    public Long loadIdForCloudId (long cloudId) {
        // Passes the id column, table and cloud-id column names to the shared base-class lookup.
        return super.loadEntityIdForCloudId("lesson_id", "by_lesson", "lesson_cloud_id", cloudId);
    }

    //Send Data to Server
    private static final String SQL_SELECT_LESSONS_FOR_SYNC = "SELECT lesson_cloud_id,last_modified FROM by_lesson l WHERE lesson_cloud_id IS NOT NULL";

    /**
     * Sends cloud id and last_modified for every lesson that has a cloud id, deleted ones
     * included. params holds "lesson" followed by two labels, ordered like the two selected
     * columns.
     */
    public void sendLessonsForSync(OutputStream oStream) throws Exception {
        String[] params = new String[3];
        params[0] = "lesson";
        params[1] = "cloudID";
        params[2] = "lastModified";

        writeFieldsForSyncToOutputStream(oStream, SQL_SELECT_LESSONS_FOR_SYNC, params);
    }


    public void removeChangedFlags() {
        // Delegates to the base class with this DAO's table name.
        removeChangedFlags("by_lesson");
    }

    public void removeDeletedChangedFlags() {
        removeChangedFlagsByDeleted("by_lesson");
    }

    /**
     * The ids are written into the SQL text rather than bound. Example: [12, 40] becomes ",12,40",
     * then "(12,40", then "(12,40)".
     */
    public List<Long> loadIdsForCloudIds(List<Long> cloudIds) {

        // Without this check the list text would be just ")", giving the invalid clause "IN )".
        if(cloudIds.isEmpty()) {
            return new ArrayList<>();
        }

        String ids = "";
        for (Long id : cloudIds) {
            ids += "," + id;
        }

        // Only the first comma becomes the opening parenthesis; the rest stay as separators.
        ids = ids.replaceFirst(",", "(");

        ids += ")";

        String sql = "SELECT lesson_id FROM by_lesson WHERE lesson_cloud_id IN " + ids;

        return super.loadEntities(sql, null, new BYMapperCursorToObject<Long>() {
            @Override
            public Long createNewEntityFrom(Cursor cursor) {
                // Column 0 is lesson_id, the only selected column.
                return cursor.getLong(0);
            }
        });
    }


    /**
     * Adds 1 to order_id of every non-deleted direct child of the lesson, and marks each changed
     * with the current time in milliseconds. Example: children at positions 0, 1 and 2 move to 1,
     * 2 and 3. On failure the exception is logged and rethrown, and endTransaction in finally
     * rolls back because setTransactionSuccessful was not reached.
     */
    public void increaseAllOrderIDBy(BYLesson lessson) throws Exception {
        try {
            database.beginTransaction();
            database.execSQL(INCREASE_ALL_LESSON_ORDERIDS_BY_LESSON, new String[]{""+System.currentTimeMillis(), "" + lessson.getLessonId()});
            database.setTransactionSuccessful();

        } catch (Exception e) {
            BYLogger.log("BYLessonDao increaseAllOrderIDBy", BYLogSettings.Module.DAO, BYLogSettings.Level.e, ExceptionUtils.getStackTrace(e));
            throw e;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * The WHERE clause checks only fk_category_id, so lessons at every depth of the category are
     * shifted, not just roots.
     */
    public void increaseAllOrderIDBy(BYCategory category) throws Exception {
        try {
            database.beginTransaction();
            database.execSQL(INCREASE_ALL_LESSON_ORDERIDS_BY_CATEGORY, new String[] {"" + System.currentTimeMillis(), "" + category.getCategoryId()});
            database.setTransactionSuccessful();

        } catch (Exception e) {
            BYLogger.log(getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, ExceptionUtils.getStackTrace(e));
            throw e;
        } finally {
            database.endTransaction();
        }
    }



    /**
     * Builds a map from cloud id to local lesson_id over all rows, deleted ones included. If two
     * rows share a cloud id, the later row read wins. On an exception the error is logged and
     * whatever was read so far is returned.
     */
    public HashMap<Long, Long> loadLessonIDsWithCloudId() {
        HashMap<Long, Long> lessonIdentifiers = new HashMap<Long, Long>();

        try {

            Cursor cursor = database.rawQuery("SELECT lesson_id, lesson_cloud_id FROM by_lesson", null);

            while (cursor.moveToNext()) {
                lessonIdentifiers.put(cursor.getLong(cursor.getColumnIndex("lesson_cloud_id")), cursor.getLong(cursor.getColumnIndex("lesson_id")));
            }

            cursor.close();

        } catch (Exception e) {
            BYLogger.log(getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e,
                    "loadCardIDWithCloudId  " + ExceptionUtils.getStackTrace(e));
        }

        return  lessonIdentifiers;
    }

    /**
     * Inserts a new row, then undeletes it and its ancestors and category, and finally registers
     * it with the statistics DAO. Any exception from the insert is logged and rethrown, and the
     * steps after the transaction are skipped.
     */
    public void saveLesson(BYLesson lesson) throws Exception {

        BYLessonRowMapper lessonMapper = new BYLessonRowMapper();

        BYLogger.log(getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.i, "saved lesson");

        database.beginTransaction();
        try {

            // insert returns the new row id, or -1 on error. In that case the id already held by
            // the lesson is kept and only an error is logged.
            Long databaseId = database.insert("by_lesson", null, lessonMapper.createNewContentValuesFrom(lesson));
            if (databaseId != null && databaseId > 0) {
                lesson.setLessonId((long) databaseId);
            } else {
                BYLogger.log(getClass().getName(),BYLogSettings.Module.DAO, BYLogSettings.Level.e,
                        "saveLesson(): No valid databaseId returned!");
            }

            database.setTransactionSuccessful();
        } catch (Exception e) {
            BYLogger.log(getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, "Couldn't save lesson " + ExceptionUtils.getStackTrace(e) + e.getCause());
            throw e;
        } finally {
            database.endTransaction();
        }

        // Runs after endTransaction, so it works outside the insert's transaction.
        reactivateParentLessons(lesson.getLessonId());

        MeltaVex2.dataManager().getStatisticsOverviewDAO().addLesson(lesson);
    }

    /**
     * Imports a downloaded batch in one transaction: rows whose cloud id is already known locally
     * are updated, the rest are inserted. An exception anywhere rolls back the whole batch. Both
     * id maps are read before the transaction starts.
     */
    public void saveLessons(List<BYLesson> downloadedLessons) throws Exception {
        BYLessonRowMapper lessonMapper = new BYLessonRowMapper();

        HashMap<Long, Long> categoryIDsWithCloudId = MeltaVex2.dataManager().getCategoryDAO().loadCategoryIDsWithCloudId();
        HashMap<Long, Long> lessonIdsWithCloudId = loadLessonIDsWithCloudId();

        database.beginTransaction();
        try {

            // the following code makes sure that the parent lesson is saved or inserted before the child lesson
            //  -> this is done by a two step process
            // 1st) It assures that the parentLessonCloudID is set before the child is saved or inserted. -> this only works if the parent is
            //          already in the list of downloadedLessons before the child is saved.
            // 2nd) check if the parent was removed from the downloadedLessons List, else add the child to end of the list and retry with it.

            for(int i = 0; i < downloadedLessons.size(); i++) {
                // Example: the list is [C whose parent has cloud id 9, P with cloud id 9]. At i=0
                // C cannot resolve, is removed, and is appended behind P because P is in the
                // remaining tail. Then P is inserted, say as id 21. When C comes up again,
                // resolveReferences finds P earlier in the list with id 21 and links C to it.
                BYLesson childLesson = downloadedLessons.get(i);

                // 1st
                if(!resolveReferences(downloadedLessons, childLesson, categoryIDsWithCloudId, lessonIdsWithCloudId, i)) {

                    // A lesson is put back only if its parent is still waiting later in the list and
                    // its category is known locally. Otherwise it is dropped for good, and so are its
                    // own children once they reach this point.
                    downloadedLessons.remove(childLesson);
                    // 2nd
                    if(revolveReferencesInList(downloadedLessons.subList(i, downloadedLessons.size()), childLesson) && categoryIDsWithCloudId.get(childLesson.getCategoryCloudId()) != null) {
                        downloadedLessons.add(childLesson);
                    }
                    // the next lesson has moved to index i
                    i--;
                    continue;
                }

                // check if the dowloadedLesson is already present
                if(lessonIdsWithCloudId.containsKey(childLesson.getCloudId())) {
                    // The map was loaded before the loop, so it holds only rows that existed
                    // before this call. Parents inserted during this call are found instead by
                    // resolveReferences scanning earlier list entries.
                    childLesson.setLessonId(lessonIdsWithCloudId.get(childLesson.getCloudId()));
                    updateLesson(childLesson);
                } else {
                    // If the insert fails, the lesson keeps its previous id. When that id is 0,
                    // resolveReferences will not accept it as a parent for later children.
                    Long databaseId = database.insert("by_lesson", null, lessonMapper.createNewContentValuesFrom(childLesson));
                    if (databaseId != null && databaseId > 0) {
                        childLesson.setLessonId((long) databaseId);
                    } else {
                        BYLogger.log(getClass().getName(),BYLogSettings.Module.DAO, BYLogSettings.Level.e,
                                "saveLesson(): No valid databaseId returned!");
                    }
                }
            }

            // Commits inserts and updates together. This is reached only if no exception was
            // thrown by any lesson.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            BYLogger.log(getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, "Couldn't save lessons" + ExceptionUtils.getStackTrace(e));
            throw e;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Look up if the parentLesson is in the downloaded lessons list.(Not the Database)
     */
    protected boolean revolveReferencesInList(List<BYLesson> downloadedLessons, BYLesson childLesson) {
        // Returns true as soon as any lesson in the given list has a cloud id equal to the child's
        // parent cloud id, and false when the child has no parent cloud id. saveLessons passes
        // only the part of the list from the current index on.
        for(BYLesson lesson: downloadedLessons) {
            if(childLesson.getParentLessonCloudId() != null && childLesson.getParentLessonCloudId().equals(lesson.getCloudId())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Set the parentLessonId from the lessons in the database and, if the parent is not there, from the downloaded lessons saved before.
     * If the parent was found set this parentlessonId, otherwise return false
     * Set category id if category was found, if not return false
     */
    protected boolean resolveReferences(List<BYLesson> downloadedLessons, BYLesson childLesson,
                                        HashMap<Long, Long> categoryIDsWithCloudId,
                                        HashMap<Long, Long> lessonIdsWithCloudId, int Ids) {

        // Stays null when the child is a root or its parent cannot be found.
        Long parentLessonId = null;

        // A parent cloud id of null or 0 both mean a root lesson, so no parent lookup is made.
        if(childLesson.getParentLessonCloudId() != null && childLesson.getParentLessonCloudId() != 0) {
            parentLessonId = lessonIdsWithCloudId.get(childLesson.getParentLessonCloudId());
            // Parent is already in table saved
            if(parentLessonId != null) {
                childLesson.setParentLessonId(parentLessonId);
            // Parent is not saved, now lookup in downloaded lessons -> they are already in the arraylist beforeTheParentLesson
            } else {
                // Scans only entries before index Ids, which the loop in saveLessons has already
                // saved. A candidate must have a non-zero local id. If several entries match, the
                // last match wins.
                for(int i = 0; i < Ids; i++) {
                    BYLesson possibleParent = downloadedLessons.get(i);
                    if(childLesson.getParentLessonCloudId().longValue() == possibleParent.getCloudId().longValue() && possibleParent.getLessonId() != 0) {
                        parentLessonId = possibleParent.getLessonId();
                        childLesson.setParentLessonId(parentLessonId);
                    }
                }
            }

        }

        // The category id is written to the lesson even when the method then returns false because
        // the parent is missing.
        Long categoryId = categoryIDsWithCloudId.get(childLesson.getCategoryCloudId());

        if(categoryId != null) {
            childLesson.setCategoryId(categoryId);
            // True if the category is known and either a parent id was found or the lesson is a
            // root.
            return parentLessonId != null || (childLesson.getParentLessonCloudId() == null || childLesson.getParentLessonCloudId() == 0);
        }

        // An unknown category always fails, even if a parent id was already set above.
        return false;
    }

    /**
     * Each lesson is updated on its own; no transaction is opened here.
     */
    public void updateLessons(List<BYLesson> lessons) throws Exception {
        for (BYLesson lesson: lessons) {
            updateLesson(lesson);
        }
    }

    public void updateLesson(BYLesson lesson) throws Exception {
        // Matches the row by local lesson_id, so the lesson must already carry its database id.
        super.updateEntity("by_lesson", lesson, new BYLessonRowMapper(), "lesson_id = ?", new String[] {""+lesson.getLessonId()} );
    }

    /**
     * Finds deleted lessons in commercial or exam categories that hold a filecard with shared = 0
     * and changed = 1. It then undeletes each such lesson and every ancestor.
     */
    public void reactivateSharedLessons() {
        ContentValues cv = new ContentValues();
        cv.put("deleted", 0);
        cv.put("last_modified", System.currentTimeMillis());
        cv.put("changed", 1);

        String sql = SQL_SELECT_LESSONS +
                " WHERE deleted = 1 AND fk_category_id IN ( SELECT category_id FROM by_category WHERE commercial_category = 1 OR examCategory = 1)" +
                " AND lesson_id IN" +
                                    " (SELECT fk_lesson_id FROM by_filecard WHERE shared = 0 AND changed = 1)";
        List<BYLesson> lessons = super.loadEntities(sql, null, new BYLessonRowMapper());

        int affected = 0;
        for(BYLesson lesson : lessons) {
            // loadParents includes the lesson itself, so the lesson's own row is undeleted in this
            // loop as well.
            ArrayList<BYLesson> parentLessons = new ArrayList<>(loadParents(lesson));
            for(BYLesson parentLesson : parentLessons) {
                // The deleted = 1 condition leaves live rows untouched and uncounted, so a shared
                // ancestor processed twice is counted only once.
                affected += database.update("by_lesson", cv, "deleted = 1 AND lesson_id = ?", new String[]{""+parentLesson.getLessonId()});
            }
        }

        BYLogger.log(getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.d, "reactivateLesson(): Rows affected = " + affected);
    }

    /**
     * Undeletes the lesson, reactivates its category, then undeletes each ancestor. The lesson
     * appears again at the end of loadParents, but by then deleted = 0, so that second update
     * changes nothing.
     */
    public void reactivateParentLessons(long lessonID) {
        ContentValues cv = new ContentValues();
        cv.put("deleted", 0);
        cv.put("last_modified", System.currentTimeMillis());
        cv.put("changed", 1);
        int affected = database.update("by_lesson", cv, "deleted = 1 AND lesson_id = ?", new String[]{""+lessonID});
        // Loaded without a deleted filter, so it is found after being undeleted; the category id
        // comes from this fresh copy.
        BYLesson lesson = loadLessonForId(lessonID);
        MeltaVex2.dataManager().getCategoryDAO().reactivateCategory(lesson.getCategoryId());

        ArrayList<BYLesson> parentLessons = new ArrayList<>(loadParents(lesson));
        for(BYLesson parentLesson : parentLessons) {
            affected += database.update("by_lesson", cv, "deleted = 1 AND lesson_id = ?", new String[]{""+parentLesson.getLessonId()});
        }

        Log.d("LessonDAO", "reactivateLesson(): Rows affected = " + affected);
        BYLogger.log(getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.d, "reactivateLesson(): Rows affected = " + affected);
    }

    /**
     * Two single UPDATE statements. The first undeletes lessons that own a non-deleted filecard.
     * The second undeletes lessons that are the parent of a non-deleted lesson. The returned count
     * adds up the rows changed by both.
     */
    public int reactivateLessons() {
        ContentValues cv = new ContentValues();
        cv.put("deleted", 0);
        cv.put("changed", 1);
        cv.put("last_modified", new Date().getTime());
        int affected = database.update("by_lesson", cv, "deleted = 1 AND lesson_id IN (SELECT fk_lesson_id FROM by_filecard WHERE deleted = 0)", null);
        affected += database.update("by_lesson", cv, "deleted = 1 AND lesson_id IN (SELECT fk_lesson_id FROM by_lesson WHERE deleted = 0)", null);
        Log.d("LessonDAO", "reactivateLesson(): Rows affected = " + affected);
        BYLogger.log(getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.d, "reactivateLesson(): Rows affected = " + affected);
        return affected;
    }

    /**
     * Returns lessons picked in a learn selection for the given category and learn method. It
     * keeps only non-multimedia lessons whose parent is fk_lesson_id, where 0 gives the roots.
     * There is no deleted filter. SELECT * returns the columns of all three joined tables.
     */
    public List<BYLesson> loadLessonForLearnSelection (BYCategory category, int fk_learn_method_id, long fk_lesson_id) {

        String sql = "SELECT"+
                " * "+
                " FROM by_learn_selection ls, by_learn_selection_lesson lsl, by_lesson l "+
                " WHERE ls.fk_category_id = ? AND ls.fk_learn_method_id = ? AND ls.learn_selection_id = lsl.fk_learn_selection_id "+
                " AND l.lesson_id = lsl.fk_lesson_id "+
                " AND l.multimedia = 0 AND l.fk_lesson_id = ? ORDER BY l.order_id ASC";

        String[] args = new String[] { category.getCategoryId() + "", fk_learn_method_id + "", fk_lesson_id + ""};

        return super.loadEntities(sql, args, new BYLessonRowMapper());
    }

    //Upload Data to Server
    public List<BYLesson> loadLessonsForUpload() {
        // Selects lessons marked changed or never uploaded, meaning a cloud id that is null or at
        // most 0. Deleted lessons that are changed are included too.
        return loadLessons(" WHERE changed = 1 OR lesson_cloud_id <= 0 OR lesson_cloud_id IS NULL");
    }

    /**
     * Rows that are deleted but still flagged changed, meaning their deletion has not yet been
     * cleared by the changed-flag reset.
     */
    private static final String SQL_SELECT_LESSONS_TO_DELETE = "SELECT lesson_cloud_id,last_modified FROM by_lesson WHERE changed = 1 AND deleted = 1";

    /**
     * Each map uses the keys cloudID and lastModified. On an exception the error is logged and the
     * rows read so far are returned.
     */
    public List<Map<String, Long>> loadDeletedLessonsForUpload() {
        List<Map<String, Long>> rows = new ArrayList<>();
        try {
            Cursor cursor = database.rawQuery(SQL_SELECT_LESSONS_TO_DELETE, null);

            while (cursor.moveToNext()) {
                Map<String, Long> row = new HashMap<>();
                row.put("cloudID",cursor.getLong(cursor.getColumnIndex("lesson_cloud_id")));
                row.put("lastModified",cursor.getLong(cursor.getColumnIndex("last_modified")));
                rows.add(row);
            }

            cursor.close();
        } catch (Exception e) {
            BYLogger.log(getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, SQL_SELECT_LESSONS_TO_DELETE + " " + ExceptionUtils.getStackTrace(e));
        }
        return rows;
    }

    /**
     * This executes a method which will iterate through all lessons and
     * sub-lessons which do have a learnGroupExam reference and add the learnGroupExam reference
     * to all subLessons which does not have a learnGroupExam reference yet.
     */
    public void addLearnGroupExamRefToAllSubLessons() {
        // Each run copies a parent's non-null learnGroupExam_ref into children whose own value is
        // null. Example: a root holds 4 while its child and grandchild are null. The loop ends
        // only after a run changes no rows, and by then both hold 4.
        String SQL_UPDATE =
                "UPDATE by_lesson " +
                        "SET learnGroupExam_ref = (SELECT learnGroupExam_ref FROM by_lesson l1 WHERE l1.lesson_id = by_lesson.fk_lesson_id) " +
                        "WHERE learnGroupExam_ref is NULL " +
                        "AND NOT (SELECT learnGroupExam_ref FROM by_lesson l1 WHERE l1.lesson_id = by_lesson.fk_lesson_id) is NULL;";

        SQLiteStatement statement = null;
        try {
            database.beginTransaction();
            do {
                // Closes the previous pass's statement before compiling a new one.
                if (statement != null)
                    statement.close();

                database.execSQL(SQL_UPDATE);
                String SQL_CHANGES = "SELECT changes()";
                // changes() reports the rows modified by the most recent statement on this
                // connection, which is the UPDATE just run. A result of 0 ends the loop.
                statement = database.compileStatement(SQL_CHANGES);
            } while (statement.simpleQueryForLong() > 0);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            BYLogger.log("BYLessonDao addLearnGroupExamRefToAllSubLessons", BYLogSettings.Module.DAO, BYLogSettings.Level.e, ExceptionUtils.getStackTrace(e));
            // Rethrown after logging; endTransaction in finally then rolls back every pass.
            throw e;
        } finally {
            if (statement != null)
                statement.close();
            database.endTransaction();
        }
    }


    /**
     * Follows parentLessonId upward until loadLessonForId returns null, then reverses the list, so
     * the root comes first and the lesson itself comes last. Example: G under P under R gives [R,
     * P, G]. Deleted ancestors are included. It relies on no row having the parent id held by a
     * root.
     */
    public List<BYLesson> loadParents(BYLesson lesson) {
        ArrayList<BYLesson> parentLessons = new ArrayList<>();
        BYLesson parentLesson = lesson;
        while(parentLesson != null) {
            parentLessons.add(parentLesson);
            parentLesson = MeltaVex2.dataManager().getLessonDAO().loadLessonForId(parentLesson.getParentLessonId());
        }
        Collections.reverse(parentLessons);
        return parentLessons;
    }

    /**
     * Returns the lesson's own id followed by its descendants' ids, in depth-first pre-order.
     */
    public List<Long> loadChildLessonIdsRecursive(BYLesson lesson) {
        ArrayList<Long> lessonIds = new ArrayList<>();
        loadChildLessonIdsRecursion(lesson, lessonIds);
        return lessonIds;
    }

    private void loadChildLessonIdsRecursion(BYLesson rootLesson, List<Long> lessonIds) {
        lessonIds.add(rootLesson.getLessonId());
        // Uses the catalog child query, so multimedia and deleted children, and everything beneath
        // them, are left out.
        List<BYLesson> childLessons = loadLessons(rootLesson, true);
        for(BYLesson childLesson : childLessons) {
            loadChildLessonIdsRecursion(childLesson, lessonIds);
        }
    }


    /**
     * Delete(update to deleted) the lesson and all of it child Lessons and their Filecard too.
     */
    public void deleteLesson(BYLesson lesson) {
        List<BYLesson> lessons = new ArrayList<BYLesson>();
        lessons.add(lesson);
        deleteLesson(lessons);
    }


    /**
     * Delete(update to deleted) a list of lessons and all of it child Lessons and their Filecard.
     */
    public void deleteLesson(List<BYLesson> mainLessons) {
        // A null list is ignored. Each lesson is soft-deleted together with its subtree.
        if (mainLessons == null) {
            return;
        }

        for (BYLesson lesson : mainLessons) {
            deleteSubLesson(lesson);
        }

    }


    /**
     * Delete(update to deleted) a lesson and all of it child Lessons and their Filecard.
     */
    public void deleteSubLesson(BYLesson lesson) {

        // A null lesson is ignored. Children are handled depth-first before the lesson itself.
        // Each child's flags are saved in its own transaction, and the lesson's own filecards are
        // deleted last.
        if (lesson == null) {
            return;
        }

        try {
            // The fragment starts with WHERE because loadLessons(String) appends it straight after
            // the FROM clause. This query does not exclude multimedia children.
            String sqlString = "WHERE fk_lesson_id="+lesson.getLessonId()+" AND deleted=0 ORDER BY order_id";

            // Recursive Functions to delete all children
            List<BYLesson> lessons = loadLessons(sqlString);
            for (BYLesson l : lessons) {
                // The recursion runs first, so the deepest lessons are marked deleted first, and
                // each child's own filecards are deleted inside that call.
                deleteSubLesson(l);

                database.beginTransaction();
                l.setChanged(true);
                l.setLastModified(System.currentTimeMillis());
                l.setDeleted(true);

                updateLesson(l);
                database.setTransactionSuccessful();
                database.endTransaction();
            }

            if (lesson.isMultimedia()) {
                BYMedia media = MeltaVex2.dataManager().getMediaDAO().loadMedia(lesson);
                MeltaVex2.dataManager().getMediaDAO().setMediaOnDeleted(media);
            }

            MeltaVex2.dataManager().getStatisticsOverviewDAO().deleteLessonFromStatisticsOverviewTable(lesson.getLessonId());

            // Update lesson itself
            database.beginTransaction();
            lesson.setChanged(true);
            lesson.setLastModified(System.currentTimeMillis());
            lesson.setDeleted(true);

            updateLesson(lesson);
            database.setTransactionSuccessful();

        } catch (Throwable e) {
            BYLogger.log(getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, "Couldn't delete(update) lessens" + ExceptionUtils.getStackTrace(e));
            return;
        } finally {
            // Ends the lesson's own transaction opened above. It runs only while the database is
            // open and this thread holds its lock. If a Throwable was caught, the method has
            // already returned, so the lesson's filecards are not deleted.
            if (database.isOpen())
                if (database.isDbLockedByCurrentThread())
                    database.endTransaction();
        }

        // Delete Filecards of lesson
        MeltaVex2.dataManager().getFilecardDAO().deleteFilecard(MeltaVex2.dataManager().getFilecardDAO().loadFilecards(lesson));
    }
}
