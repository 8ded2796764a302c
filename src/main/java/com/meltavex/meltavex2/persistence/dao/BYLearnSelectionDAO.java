/*
 * Records which lessons of a category are chosen for a learn method: a by_learn_selection row per
 * category and method, plus by_learn_selection_lesson rows linking it to lessons. Loading reads
 * the selection row first and then fills its lesson list with a second query. The transferable
 * load instead fills the category cloud id and lesson cloud ids for sync. Saving writes the
 * selection and then its link rows; updating replaces all link rows inside one transaction.
 */
package com.meltavex.meltavex2.persistence.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.meltavex.meltavex2.model.BYCategory;
import com.meltavex.meltavex2.model.BYLearnSelection;
import com.meltavex.meltavex2.persistence.dao.mapper.BYLearnSelectionRowMapper;
import com.meltavex.meltavex2.persistence.dao.mapper.BYMapperCursorToObject;
import com.meltavex.meltavex2.persistence.dao.mapper.BYMapperObjectToContentValue;

import java.io.OutputStream;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class BYLearnSelectionDAO extends BYDAOAbstract {

    private final String SELECT_LEARN_SELECTION = "SELECT * FROM by_learn_selection";

    /**
     * The inner join drops selections whose category has no cloud id.
     */
    private final String SELECT_LEARN_SELECTION_FOR_SYNC = "SELECT c.category_cloud_id, ls.fk_learn_method_id, ls.last_modified  FROM by_learn_selection ls, by_category c  WHERE ls.fk_category_id = c.category_id AND c.category_cloud_id IS NOT NULL";

    public BYLearnSelectionDAO(SQLiteDatabase database) {
        super(database);
    }

    public BYLearnSelection loadLearnSelection(BYCategory category, int learnMethodId) {
        String selectLearnSelection = SELECT_LEARN_SELECTION + " WHERE fk_category_id = ?" +
            " AND fk_learn_method_id = ?";
        BYLearnSelection learnSelection = loadEntity(selectLearnSelection,
            new String[] {category.getCategoryId() + "", learnMethodId + ""},
            new BYLearnSelectionRowMapper());
        // With no matching selection row the lesson query is skipped and null is returned.
        if (learnSelection == null) return null;
        // Only lessons that are not deleted and still belong to this category are returned, so a
        // link to a lesson moved elsewhere is silently left out.
        String sql = "SELECT lsl.fk_lesson_id FROM by_learn_selection_lesson as lsl, by_lesson as l " +
            " WHERE lsl.fk_learn_selection_id = ? " +
            " AND l.deleted = 0 " +
            " AND l.fk_category_id = ?" +
            " AND lsl.fk_lesson_id = l.lesson_id ";
        String[] params = new String[] {learnSelection.getLearnSelectionId() + "", category.getCategoryId() + ""};
        BYMapperCursorToObject<Long> mapper = new BYMapperCursorToObject<Long>() {
            @Override
            public Long createNewEntityFrom(Cursor cursor) {
                return cursor.getLong(0);
            }
        };
        learnSelection.setLessonIds(loadEntities(sql, params, mapper));
        return learnSelection;
    }

    public List<BYLearnSelection> loadLearnSelections() {
        return loadEntities(SELECT_LEARN_SELECTION, null, new BYLearnSelectionRowMapper());
    }

    public void sendLearnSelectionForSync(OutputStream oStream) throws Exception {
        writeFieldsForSyncToOutputStream(oStream, SELECT_LEARN_SELECTION_FOR_SYNC, new String[]{"selection", "category_ref", "method_ref", "lastModified"});
    }

    public List<BYLearnSelection> loadLearnSelections(boolean transferable) {
        if (transferable) {
            // Only changed and undeleted selections are exported, each joined to its category to
            // carry the category cloud id.
            String sql = "SELECT learn_selection_id, fk_category_id, category_cloud_id, " +
                "fk_learn_method_id, ls.last_modified, ls.changed, ls.deleted " +
                "FROM by_learn_selection ls, by_category c " +
                "WHERE ls.fk_category_id = c.category_id AND ls.changed = 1 and ls.deleted = 0";
            List<BYLearnSelection> selections = loadEntities(sql, null, new BYLearnSelectionRowMapper() {
                @Override
                public BYLearnSelection createNewEntityFrom(Cursor cursor) {
                    BYLearnSelection selection = super.createNewEntityFrom(cursor);
                    // The subclass reuses the base mapping and adds the joined cloud id, which the
                    // plain mapper does not read.
                    long categoryCloudId = cursor.getLong(cursor.getColumnIndex("category_cloud_id"));
                    selection.setCategoryCloudId(categoryCloudId);
                    return selection;
                }
            });
            // Unlike loadLearnSelection, this query returns lesson cloud ids rather than local
            // lesson ids and does not filter out deleted lessons.
            String query = "SELECT lesson_cloud_id FROM by_learn_selection_lesson lsl, by_lesson l " +
                "WHERE lsl.fk_lesson_id = l.lesson_id AND lsl.fk_learn_selection_id = ?";
            // One extra query runs per selection to fetch its lesson list.
            for (BYLearnSelection learnSelection : selections) {
                String[] params = new String[] {learnSelection.getLearnSelectionId() + ""};
                List<Long> lessonCloudIds =
                    loadEntities(query, params, new BYMapperCursorToObject<Long>() {
                        @Override
                        public Long createNewEntityFrom(Cursor cursor) {
                            return cursor.getLong(0);
                        }
                    });
                learnSelection.setLessonIds(lessonCloudIds);
            }
            return selections;
        } else {
            return loadLearnSelections();
        }
    }

    public void saveLearnSelection(BYLearnSelection learnSelection) {
        // Link rows are written only when saveEntity returns non-null; saveLessonIds takes the
        // foreign key from learnSelection.getLearnSelectionId() at that point.
        if (saveEntity("by_learn_selection", learnSelection, new BYLearnSelectionRowMapper()) == null) return;
        saveLessonIds(learnSelection);
    }

    public void updateLearnSelection(BYLearnSelection learnSelection) {
        // Delete-then-reinsert of the link rows is wrapped in one transaction so the selection
        // never ends up with only part of its lessons.
        database.beginTransaction();
        try {
            updateEntity("by_learn_selection", learnSelection, new BYLearnSelectionRowMapper(), "learn_selection_id = ?", new String[]{learnSelection.getLearnSelectionId() + ""});
            database.delete("by_learn_selection_lesson", "fk_learn_selection_id = " + learnSelection.getLearnSelectionId(), null);
            saveLessonIds(learnSelection);
            database.setTransactionSuccessful();
        } catch (Throwable exception) {
            // Any Throwable is logged and swallowed: the update rolls back because
            // setTransactionSuccessful is skipped, but the caller gets no error.
            BYLogger.log(getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, "Couldn't update learn selection" + ExceptionUtils.getStackTrace(exception));
        } finally {
            database.endTransaction();
        }
    }

    private void saveLessonIds(BYLearnSelection learnSelection) {
        // Copied into a final local so the anonymous mapper can put it on every link row it
        // builds.
        final long learnSelectionId = learnSelection.getLearnSelectionId();
        BYMapperObjectToContentValue<Long> mapper = new BYMapperObjectToContentValue<Long>() {
            @Override
            public ContentValues createNewContentValuesFrom(Long lessonId) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("fk_learn_selection_id", learnSelectionId);
                contentValues.put("fk_lesson_id", lessonId);
                return contentValues;
            }
        };
        // One link row is written per id in the selection's lesson list.
        saveEntities("by_learn_selection_lesson", learnSelection.getLessonIds(), mapper);
    }

    public void removeChangedFlags() {
        removeChangedFlags("by_learn_selection");
    }
}
