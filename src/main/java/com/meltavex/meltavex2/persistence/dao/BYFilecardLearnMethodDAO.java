/*
 * Reads and writes the per-card, per-learn-method progress rows of table by_filecard_learn_method:
 * box, last learned time, and the active, deleted and changed flags. Most queries go through the
 * inherited loadEntity, loadEntities and updateEntity helpers with a row mapper that turns cursor
 * rows into model objects. Other queries join cards, lessons and learn selections to build card
 * representations, box counts, long-term-memory prospects and the most recently learned category
 * or lesson. For sync, changed rows are read together with their card's cloud id. Incoming rows
 * are matched by card cloud id, then either updated in place when newer or inserted in one
 * transaction. Learn method ids 0, 1 and 2 are assumed: fillEmptyRows and
 * createLearnMethodsForFilecard loop over three ids, and loadFilecardIDSet indexes a three-element
 * array by id.
 */
package com.meltavex.meltavex2.persistence.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.meltavex.meltavex2.model.BYCategory;
import com.meltavex.meltavex2.model.BYFilecard;
import com.meltavex.meltavex2.model.BYFilecardLearnMethod;
import com.meltavex.meltavex2.model.BYFilecardRepresentation;
import com.meltavex.meltavex2.model.BYLesson;
import com.meltavex.meltavex2.model.BYStatisticsProspect;
import com.meltavex.meltavex2.persistence.dao.mapper.BYFilecardLearnMethodRowMapper;
import com.meltavex.meltavex2.persistence.dao.mapper.BYFilecardRepresentationRowMapper;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;

public class BYFilecardLearnMethodDAO extends BYDAOAbstract{

    private static final String SELECT_FILECARD_LEARN_METHOD = "SELECT * FROM by_filecard_learn_method";
    /**
     * Deleted rows are skipped and rows are ordered by last_learned newest first; LIMIT 1 leaves
     * at most one category id, that of the card's lesson.
     */
    public static final String SQL_SELECT_LAST_LEARNED_CATEGORY = "SELECT l.fk_category_id FROM by_filecard_learn_method AS flm, by_filecard AS f, by_lesson AS l WHERE flm.deleted == 0 AND f.filecard_id == flm.fk_filecard_id AND f.fk_lesson_id == l.lesson_id ORDER BY flm.last_learned DESC LIMIT 1";
    public static final String SQL_SELECT_LAST_LEARNED_CATEGORY_FOR_LEARN_METHOD = "SELECT l.fk_category_id FROM by_filecard_learn_method AS flm, by_filecard AS f, by_lesson AS l WHERE flm.deleted == 0 AND f.filecard_id == flm.fk_filecard_id AND f.fk_lesson_id == l.lesson_id AND flm.fk_learn_method_id = ? ORDER BY flm.last_learned DESC LIMIT 1";
    public static final String SQL_SELECT_LAST_LEARNED_LESSON_FOR_LEARN_METHOD = "SELECT l.lesson_id FROM by_filecard_learn_method AS flm, by_filecard AS f, by_lesson AS l WHERE flm.deleted == 0 AND f.filecard_id == flm.fk_filecard_id AND f.fk_lesson_id == l.lesson_id AND flm.fk_learn_method_id = ? ORDER BY flm.last_learned DESC LIMIT 1";
    /**
     * Only cards that already carry a cloud id are selected, because the output refers to cards by
     * that id rather than by the local filecard_id.
     */
    private static final String SELECT_FILECARD_LEARN_METHOD_FOR_SYNC = "SELECT fm.last_modified, f.filecard_cloud_id, fm.fk_learn_method_id " +
            " FROM by_filecard_learn_method fm, by_filecard f WHERE f.filecard_id = fm.fk_filecard_id AND f.filecard_cloud_id IS NOT NULL";

    /**
     * Feeds loadFilecardIDSet, which needs only the card and method pair of every row, deleted
     * ones included.
     */
    private final String SELECT_FILECARDS = "SELECT fk_filecard_id, fk_learn_method_id FROM by_filecard_learn_method";

    private final String SELECT_FILECARDS_FOR_CATEGORY = "SELECT * FROM by_filecard_learn_method lm, by_filecard f, by_lesson l " +
            "WHERE fk_learn_method_id = ? AND l.fk_category_id = ? AND f.fk_lesson_id = l.lesson_id AND lm.fk_filecard_id = f.filecard_id";

    /**
     * Both the card rows and the statistics overview are fixed to learn method 1, and only lessons
     * with in_selection=1 count; the category comes from the overview row, not from the lesson
     * table.
     */
    private final String LONG_TERM_MEMORY_SELECT = "SELECT current_box, last_learned, so.category_id as category FROM by_filecard_learn_method AS flm, by_statistics_overview AS so, by_filecard AS f " +
            "WHERE flm.fk_learn_method_id = 1 AND flm.deleted=0 AND flm.fk_filecard_id = f.filecard_id " +
            "AND f.fk_lesson_id=so.lesson_id " +
            "AND so.in_selection=1 AND so.learn_method_id=1 ";

    public BYFilecardLearnMethodDAO(SQLiteDatabase database) {
        super(database);
    }

    /**
     * Looks up the single row for one card and method pair; createLearnMethodsForFilecard relies
     * on that row existing once fillEmptyRows has run.
     */
    public BYFilecardLearnMethod loadFilecardLearnMethodAndFileCard(Long filecardID, int learnMethodId) {
        return super.loadEntity("SELECT * FROM by_filecard_learn_method WHERE fk_filecard_id = ? AND fk_learn_method_id = ?",
                new String[]{"" + filecardID, "" + learnMethodId},
                new BYFilecardLearnMethodRowMapper());
    }

    public List<BYFilecardLearnMethod> loadFilecardLearnMethod(int learnMethodId) {
        return super.loadEntities("SELECT * FROM by_filecard_learn_method WHERE fk_learn_method_id = ?",
                new String[]{"" + learnMethodId},
                new BYFilecardLearnMethodRowMapper());
    }
    /**
     * The category must be non-null because its id is read for the bind argument; lessons are
     * joined only to filter cards by that category.
     */
    public List<BYFilecardLearnMethod> loadFilecardLearnMethodAndCategory(int learnMethodId ,BYCategory categroy) {
        return super.loadEntities("SELECT * FROM by_filecard_learn_method lm, by_filecard f, by_lesson l " +
                "WHERE fk_learn_method_id = ? AND l.fk_category_id = ? AND f.fk_lesson_id = l.lesson_id AND lm.fk_filecard_id = f.filecard_id",
                new String[]{"" + learnMethodId, "" +categroy.getCategoryId()},
                new BYFilecardLearnMethodRowMapper());
    }

    /**
     * Returns method-1 rows of non-deleted cards whose lesson is non-multimedia and sits in some
     * learn selection of method 1.
     */
    public List<BYFilecardLearnMethod> loadAllFCLMActiveAndInLearnselection() {
        return super.loadEntities("SELECT flm.*  FROM by_filecard_learn_method flm, by_filecard f  WHERE flm.fk_learn_method_id = 1 AND flm.fk_filecard_id = f.filecard_id AND f.deleted = 0 AND f.fk_lesson_id in  (SELECT lsl.fk_lesson_id  from by_learn_selection_lesson lsl, by_learn_selection ls,by_lesson l  WHERE l.multimedia = 0  AND l.lesson_id =lsl.fk_lesson_id  AND lsl.fk_learn_selection_id = ls.learn_selection_id  AND ls.fk_learn_method_id = 1)",
                null,
                new BYFilecardLearnMethodRowMapper());
    }
    /**
     * Same filter as loadAllFCLMActiveAndInLearnselection, narrowed inside the subquery to lessons
     * of the given category id.
     */
    public List<BYFilecardLearnMethod> loadFCLMActiveAndInLearnselectionForCategory(long id) {
        return super.loadEntities("SELECT flm.*  FROM by_filecard_learn_method flm, by_filecard f  WHERE flm.fk_learn_method_id = 1 AND flm.fk_filecard_id = f.filecard_id AND f.deleted = 0 AND f.fk_lesson_id in  (SELECT lsl.fk_lesson_id  from by_learn_selection_lesson lsl, by_learn_selection ls,by_lesson l  WHERE l.multimedia = 0  AND l.lesson_id =lsl.fk_lesson_id  AND lsl.fk_learn_selection_id = ls.learn_selection_id  AND ls.fk_learn_method_id = 1  AND l.fk_category_id=?)",
                new String[]{""+id},
                new BYFilecardLearnMethodRowMapper());
    }
    /**
     * Same filter again, narrowed inside the subquery to the one lesson id given.
     */
    public List<BYFilecardLearnMethod> loadFCLMActiveAndInLearnselectionForLesson(long id) {
        return super.loadEntities("SELECT flm.*  FROM by_filecard_learn_method flm, by_filecard f  WHERE flm.fk_learn_method_id = 1 AND flm.fk_filecard_id = f.filecard_id AND f.deleted = 0 AND f.fk_lesson_id in  (SELECT lsl.fk_lesson_id  from by_learn_selection_lesson lsl, by_learn_selection ls,by_lesson l  WHERE l.multimedia = 0  AND l.lesson_id =lsl.fk_lesson_id  AND lsl.fk_learn_selection_id = ls.learn_selection_id  AND ls.fk_learn_method_id = 1 AND l.lesson_id=?)",
                new String[]{""+id},
                new BYFilecardLearnMethodRowMapper());
    }
    public List<BYFilecardLearnMethod> loadFilecardLearnMethods() {
        return super.loadEntities(SELECT_FILECARD_LEARN_METHOD,
                null,
                new BYFilecardLearnMethodRowMapper());
    }

    /**
     * The sync query yields last_modified, filecard_cloud_id and fk_learn_method_id in that order,
     * the same order as the last three attribute names; the inherited writer streams them out.
     */
    public void sendFilecardLearningMethodsForSync(OutputStream oStream) throws Exception {
        String[] xmlAttributes = new String[]{"methodInfo", "lastModified", "card_ref", "method_ref"};
        writeFieldsForSyncToOutputStream(oStream, SELECT_FILECARD_LEARN_METHOD_FOR_SYNC, xmlAttributes);
    }

    /**
     * With transferable set, only rows flagged changed=1 are returned and each also carries its
     * card's cloud id; otherwise every row is returned as stored.
     */
    public List<BYFilecardLearnMethod> loadFilecardLearnMethods(boolean transferable){
        if (transferable) {
            // Column order matters here: filecard_cloud_id must stay at index 2 because the
            // override below reads it by position.
            return super.loadEntities("SELECT filecard_learn_method_id, " +
                                            "fk_filecard_id, " +
                                            "filecard_cloud_id, " +
                                            "fk_learn_method_id, " +
                                            "current_box, " +
                                            "last_learned, " +
                                            "flm.last_modified, " +
                                            "flm.changed, " +
                                            "flm.active, " +
                                            "flm.deleted " +
                                            "FROM by_filecard f, by_filecard_learn_method flm " +
                                            "WHERE flm.fk_filecard_id = f.filecard_id AND flm.changed = 1",
                                            null,
                                            new BYFilecardLearnMethodRowMapper(){
                                                @Override
                                                public BYFilecardLearnMethod createNewEntityFrom(Cursor cursor) {
                                                    // The base mapper fills the table's own fields; the
                                                    // cloud id lives on by_filecard, so it is added
                                                    // afterwards from the joined column.
                                                    BYFilecardLearnMethod filecardLearnMethod = super.createNewEntityFrom(cursor);
                                                    filecardLearnMethod.setFilecardCloudId(cursor.getLong(2));
                                                    return filecardLearnMethod;
                                                }
                                            });
        }
        else {
            return loadFilecardLearnMethods();
        }
    }

    /**
     * The row is matched by card id and learn engine id rather than by its own primary key, so
     * that pair must identify exactly one row.
     */
    public void updateFilecardLearnMethod(BYFilecardLearnMethod filecardLearnMethod) throws Exception {
        super.updateEntity("by_filecard_learn_method",
                filecardLearnMethod,
                new BYFilecardLearnMethodRowMapper(),
                "fk_filecard_id = ? AND fk_learn_method_id = ?",
                new String[]{"" + filecardLearnMethod.getFilecardId(), "" + filecardLearnMethod.getLearnEngineId()});
    }

    /**
     * Incoming rows whose card cloud id is unknown locally are dropped. For a known card, an
     * existing row for that method is overwritten only when the incoming last_modified is strictly
     * newer: local 500, incoming 700 updates, incoming 500 does not. A row missing locally is
     * queued and inserted at the end.
     */
    public void synchronizeFilecardLearnMethods(List<BYFilecardLearnMethod> filecardLearnMethods) throws Exception {
        // Maps card cloud id to local card id, as the get by cloud id below shows.
        HashMap<Long, Long> fileCardIdMap = MeltaVex2.dataManager().getFilecardDAO().loadCardIDsWithCloudId();
        // Taken once before the loop, so the sets describe the table as it was before any of these
        // incoming rows were inserted.
        HashSet<Long>[] fileCardIdEntries = loadFilecardIDSet();
        List<BYFilecardLearnMethod> filecardLearnMethodsToSynchronize = new ArrayList<BYFilecardLearnMethod>();
        for (BYFilecardLearnMethod filecardLearnMethod : filecardLearnMethods) {
            Long filecardId = fileCardIdMap.get(filecardLearnMethod.getFilecardCloudId());
            if (filecardId != null) {
                // getLearnEngineId indexes the three-element array, so only ids 0 to 2 are
                // accepted here; any other id throws.
                if (fileCardIdEntries[filecardLearnMethod.getLearnEngineId()].contains(filecardId)) {
                    // Values are written straight into the SQL text; booleans become 1 or 0, and
                    // the last_modified guard in the WHERE clause makes an older incoming row a
                    // no-op.
                    String oldFilecardLearnMethodQuery = "UPDATE by_filecard_learn_method " +
                                                         "SET current_box = " + filecardLearnMethod.getCurrentBox() +
                                                         ", last_learned = " + filecardLearnMethod.getLastLearned() +
                                                         ", last_modified = " + filecardLearnMethod.getLastModified() +
                                                         ", deleted = " + (filecardLearnMethod.isDeleted() ? 1:0) +
                                                         ", active = " + (filecardLearnMethod.isActive() ? 1:0) +
                                                         " WHERE fk_filecard_id = " + filecardId +
                                                         " AND fk_learn_method_id = " + filecardLearnMethod.getLearnEngineId() +
                                                         " AND last_modified < " + filecardLearnMethod.getLastModified();
                    database.execSQL(oldFilecardLearnMethodQuery);
                }
                else {
                    filecardLearnMethodsToSynchronize.add(filecardLearnMethod);
                }
            }
        }
        // Called even when nothing was queued; an empty list just opens and closes a transaction.
        insertFilecardLearnMethods(filecardLearnMethodsToSynchronize, fileCardIdMap);
    }

    /**
     * Builds one set per learn method id 0, 1 and 2 holding the local card ids that already have a
     * row for that method. A learn method id of 3 or more fails on the array index; that exception
     * is logged and rethrown.
     */
    private HashSet<Long>[] loadFilecardIDSet() throws Exception {
        // A raw array is used because Java cannot create an array of a generic type directly.
        HashSet[] filecardLearnMethodIDs = new HashSet[]{ new HashSet<Long>(), new HashSet<Long>(), new HashSet<Long>()};
        try {
            Cursor cursor = database.rawQuery(SELECT_FILECARDS, null);
            while (cursor.moveToNext()) {
                long filecardId = cursor.getLong(cursor.getColumnIndex("fk_filecard_id"));
                int learnMethodId = cursor.getInt(cursor.getColumnIndex("fk_learn_method_id"));
                filecardLearnMethodIDs[learnMethodId].add(filecardId);
            }
            cursor.close();
        }
        catch (Exception e) {
            BYLogger.log(getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, "loadCardIDWithCloudId  " + ExceptionUtils.getStackTrace(e));
            throw e;
        }
        return filecardLearnMethodIDs;
    }

    /**
     * For each method id 0 to 2, inserts a default row (box 1, last_learned 0, inactive, not
     * deleted, not changed) for every card lacking one. A second run finds nothing missing and
     * inserts nothing.
     */
    public void fillEmptyRows() {
        for (int i = 0; i < 3; i++) {
            String insertLearnMethodQuery = "INSERT INTO by_filecard_learn_method(fk_filecard_id, current_box, last_learned, fk_learn_method_id, active, last_modified, deleted, changed) " +
                                            "SELECT f.filecard_id AS fk_filecard_id, 1 as current_box, 0 as last_learned, " + i + " AS fk_learn_method_id, " +
                                            "0 AS active, 0 AS last_modified, 0 AS deleted, 0 AS changed FROM by_filecard f " +
                                            "WHERE f.filecard_id NOT IN(SELECT fk_filecard_id FROM by_filecard_learn_method where fk_learn_method_id=" + i + ")";
            database.execSQL(insertLearnMethodQuery);
        }
    }

    /**
     * Delegates to the inherited helper with this table's name.
     */
    public void removeChangedFlags() {
        removeChangedFlags("by_filecard_learn_method");
    }

    /**
     * Builds the card list for a category and learn method. selectedLearnMethod is bound twice,
     * once for the learn selection and once for the card's row. A negative selectedLessonId adds
     * no lesson-id filter; a non-null selectedLesson limits cards to the ids from
     * loadChildLessonIdsRecursive. Both filters can apply together, and selectedCategory must be
     * non-null.
     */
    public List<BYFilecardRepresentation> loadFilecardRepresentations(BYCategory selectedCategory, int selectedLearnMethod, long selectedLessonId, BYLesson selectedLesson, boolean favouritesModeActivated) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("SELECT f.filecard_id, flm.active, flm.current_box, flm.last_learned, lsl.fk_lesson_id, f.spec ");
        stringBuilder.append(" FROM by_learn_selection ls, by_learn_selection_lesson lsl, by_filecard f, by_filecard_learn_method flm, by_lesson l ");
        stringBuilder.append(" WHERE ls.fk_category_id = ? AND ls.fk_learn_method_id = ? AND ls.learn_selection_id = lsl.fk_learn_selection_id ");
        stringBuilder.append(" AND lsl.fk_lesson_id = f.fk_lesson_id ");
        stringBuilder.append(" AND f.filecard_id = flm.fk_filecard_id ");
        stringBuilder.append(" AND flm.fk_learn_method_id = ? AND f.deleted = 0 AND l.lesson_id = f.fk_lesson_id AND l.deleted = 0 AND l.fk_category_id = ls.fk_category_id AND l.multimedia = 0");

        if (selectedLessonId >= 0) {
            // The numeric id is appended to the SQL text rather than bound, so the three bind
            // arguments below keep their positions.
            stringBuilder.append(" AND l.lesson_id = " + selectedLessonId);
        }

        if (selectedLesson != null) {
            List<Long> childLessons = MeltaVex2.dataManager().getLessonDAO().loadChildLessonIdsRecursive(selectedLesson);
            // The lesson DAO decides which ids the list holds; they are joined with commas into an
            // IN list.
            stringBuilder.append(" AND l.lesson_id IN (" + StringUtils.join(childLessons, ",") + ")");
        }

        if (favouritesModeActivated) {
            stringBuilder.append(" AND f.favourite = 1");
        }
        // Sorting is by parent lesson, then lesson order, then the card's shared flag and order,
        // so cards of one lesson stay together.
        stringBuilder.append(" ORDER BY l.fk_lesson_id ASC, l.order_id ASC ");
        stringBuilder.append(", f.shared ASC, f.order_id ASC");

        return super.loadEntities(stringBuilder.toString(),
                new String[]{"" + selectedCategory.getCategoryId(), "" + selectedLearnMethod, "" + selectedLearnMethod},
                new BYFilecardRepresentationRowMapper());
    }

    /**
     * Lesson cloud ids are turned into local lesson ids by the subquery. Unlike the category
     * variant, this one checks no learn selection, no multimedia flag and no lesson deletion; it
     * filters only deleted cards and the learn method.
     */
    public List<BYFilecardRepresentation> loadFilecardRepresentations(List<Long> lessonCloudIds, int learnMethodId) {
        String domQuery = "SELECT f.filecard_id, flm.active, flm.current_box, flm.last_learned, f.fk_lesson_id, f.spec " +
                "FROM by_filecard f, by_filecard_learn_method flm WHERE f.filecard_id = flm.fk_filecard_id AND f.deleted = 0 AND flm.fk_learn_method_id = ? " +
                "AND f.fk_lesson_id IN (SELECT lesson_id FROM by_lesson WHERE lesson_cloud_id IN (" + StringUtils.join(lessonCloudIds, ",") + ")) " +
                "ORDER BY f.fk_lesson_id ASC, f.order_id ASC";

        return super.loadEntities(domQuery,
                new String[]{"" + learnMethodId},
                new BYFilecardRepresentationRowMapper());
    }

    // current_box - # of filecards
    public HashMap<Integer, Integer> loadNumberOfFilecardInBoxes(int learnMethodId) {
        // Keys are box numbers and values are card counts; a box holding no cards has no key. On a
        // query error the failure is only logged and whatever was gathered so far is returned.
        HashMap<Integer, Integer> filecardsInBoxes = new HashMap<Integer, Integer>();
        // There is no deleted filter, so deleted rows are counted in their box too.
        String query = "SELECT count(fk_filecard_id) as numberOfCards, current_box " +
                       "FROM by_filecard_learn_method flm " +
                       "WHERE fk_learn_method_id = " + learnMethodId  +
                       " GROUP BY current_box";
        try {
            Cursor cursor = database.rawQuery(query, null);
            while (cursor.moveToNext()) {
                int currentBox = cursor.getInt(cursor.getColumnIndex("current_box"));
                int numberOfCards = cursor.getInt(cursor.getColumnIndex("numberOfCards"));
                filecardsInBoxes.put(currentBox, numberOfCards);
            }
            cursor.close();
        }
        catch (Exception e) {
            BYLogger.log(getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, "loadNumberOfFilecardInBoxes  " + ExceptionUtils.getStackTrace(e));
        }
        return filecardsInBoxes;
    }

    /**
     * Convenience overload: -1 turns off the lesson-id filter and favourites mode is off.
     */
    public List<BYFilecardRepresentation> loadFilecardRepresentations(BYCategory selectedCategory, int selectedLearnMethod, BYLesson selectedLesson){
        return loadFilecardRepresentations(selectedCategory,selectedLearnMethod,-1,selectedLesson,false);
    }

    /**
     * All inserts share one transaction: any failure is logged and rethrown, and endTransaction
     * without setTransactionSuccessful rolls every insert back. Each cloud id resolves to a local
     * id because synchronizeFilecardLearnMethods queues only rows whose lookup succeeded.
     */
    private void insertFilecardLearnMethods(List<BYFilecardLearnMethod> filecardLearnMethodsToSynchronize, HashMap<Long, Long> fileCardIdMap) throws Exception{
        BYFilecardLearnMethodRowMapper filecardLearnMethodRowMapper = new BYFilecardLearnMethodRowMapper();
        database.beginTransaction();
        try {
            for (BYFilecardLearnMethod filecardLearnMethod : filecardLearnMethodsToSynchronize) {
                Long filecardId = fileCardIdMap.get(filecardLearnMethod.getFilecardCloudId());
                ContentValues values = filecardLearnMethodRowMapper.createNewContentValuesFrom(filecardLearnMethod, filecardId);
                database.insert("by_filecard_learn_method", null, values);
            }
            database.setTransactionSuccessful();
        }
        catch (Exception e) {
            BYLogger.log(getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, "Couldn't save filecardlearnmethod" + ExceptionUtils.getStackTrace(e));
            throw e;
        }
        finally {
            database.endTransaction();
        }
    }

    /**
     * fillEmptyRows adds missing rows for every card, not just this one. Each of the new card's
     * three rows is then marked changed with the current time so the next changed-row upload picks
     * it up.
     */
    public void createLearnMethodsForFilecard(BYFilecard newFileCard) throws Exception {
        fillEmptyRows();
        for (int i=0; i<3; i++) {
            BYFilecardLearnMethod filecardLearnMethod = loadFilecardLearnMethodAndFileCard(newFileCard.getFilecardId(), i);
            filecardLearnMethod.setChanged(true);
            filecardLearnMethod.setLastModified(System.currentTimeMillis());
            updateFilecardLearnMethod(filecardLearnMethod);
        }
    }

    /**
     * A correlated subquery copies learnGroupExam_ref from each row's card lesson; rows that
     * already hold a value are left alone. On failure the exception is logged and rethrown, and
     * the update is rolled back.
     */
    public void addLearnGroupExamRefToAllFilecardLearnMethods() {
        try {
            database.beginTransaction();
            String query = "UPDATE by_filecard_learn_method SET learnGroupExam_ref = (" +
                           "SELECT l1.learnGroupExam_ref " +
                           "FROM by_lesson AS l1, by_filecard AS f1 " +
                           "WHERE l1.lesson_id = f1.fk_lesson_id AND by_filecard_learn_method.fk_filecard_id = f1.filecard_id" +
                           ") WHERE learnGroupExam_ref IS NULL";
            database.execSQL(query);
            database.setTransactionSuccessful();
        }
        catch (Exception e) {
            String stack = ExceptionUtils.getStackTrace(e);
            BYLogger.log("BYFilecardLearnMethodDAO addLearnGroupExamRefToAllFilecardLearnMethods", BYLogSettings.Module.DAO, BYLogSettings.Level.e, stack);
            throw e;
        }
        finally {
            database.endTransaction();
        }
    }

    public void synchronizeFilecardLearnMethod(BYFilecardLearnMethod filecardLearnMethod) {

    }

    /**
     * The read runs inside a transaction, and the cursor is closed in finally even on failure.
     * moveToFirst guards the do-while, so an empty result gives an empty list instead of reading a
     * missing row.
     */
    public List<BYStatisticsProspect> loadFilecardsInSelectionForLongTermMemory() {
        List<BYStatisticsProspect> statistics = new ArrayList<>();

        database.beginTransaction();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(LONG_TERM_MEMORY_SELECT, null);
            if (cursor.moveToFirst()) {
                do {
                    int current_box = cursor.getInt(cursor.getColumnIndex("current_box"));
                    long last_learned = cursor.getLong(cursor.getColumnIndex("last_learned"));
                    long category = cursor.getLong(cursor.getColumnIndex("category"));
                    statistics.add(new BYStatisticsProspect(current_box, last_learned, category));
                } while (cursor.moveToNext());
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.endTransaction();
        }
        return statistics;
    }

    /**
     * Returns -1 when no non-deleted row joins to a lesson; the primitive long is boxed on return.
     */
    public Long loadLastLearnedCategoryId() {
        long categoryId = -1;
        Cursor cursor = database.rawQuery(SQL_SELECT_LAST_LEARNED_CATEGORY, null);
        if (cursor != null && cursor.moveToFirst()) {
            categoryId = cursor.getLong(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return categoryId;
    }
    /**
     * Same lookup restricted to one learn method, bound as the only argument; -1 when that method
     * has no matching row.
     */
    public Long loadLastLearnedCategoryId(int learnMethodId) {
        long categoryId = -1;
        Cursor cursor = database.rawQuery(SQL_SELECT_LAST_LEARNED_CATEGORY_FOR_LEARN_METHOD, new String[]{""+learnMethodId});
        if (cursor != null && cursor.moveToFirst()) {
            categoryId = cursor.getLong(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return categoryId;
    }

    /**
     * Same query shape as the category lookup but returning the lesson id of the most recently
     * learned card for the method, or -1 when none exists.
     */
    public Long loadLastLearnedLessonId(int learnMethodId) {
        long lessonId = -1;
        Cursor cursor = database.rawQuery(SQL_SELECT_LAST_LEARNED_LESSON_FOR_LEARN_METHOD, new String[]{""+learnMethodId});
        if (cursor != null && cursor.moveToFirst()) {
            lessonId = cursor.getLong(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return lessonId;
    }
}
