/*
 * Reads and writes categories in by_category for lists, the catalog, the pie chart and cloud sync.
 * The query constants end in a FROM clause, and methods append WHERE and ORDER BY text to them.
 * Rows become BYCategory objects through one of two row mappers, and the catalog mapper also reads
 * an exam lesson count. Writes go through base class helpers inside transactions, and saving a new
 * category also creates three learn selection rows. Deletion is soft: the category's lessons are
 * deleted first, then the category is flagged deleted and changed, so the upload queries pick it
 * up.
 */
package com.meltavex.meltavex2.persistence.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.meltavex.meltavex2.model.BYCategory;
import com.meltavex.meltavex2.persistence.dao.mapper.BYCategoryCatalogRowMapper;
import com.meltavex.meltavex2.persistence.dao.mapper.BYCategoryRowMapper;
import com.meltavex.meltavex2.persistence.dao.mapper.BYMapperObjectToContentValue;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class BYCategoryDAO extends BYDAOAbstract {

    /**
     * Base query with no WHERE clause, counting only non-deleted lessons as num_lessons. It ends
     * in a space, so callers append text that starts directly with WHERE or ORDER BY.
     */
    public static final String SQL_SELECT_CATEGORIES =
            "SELECT " +
            		"category_id, " +
            		"category_cloud_id, " +
            		"name, " +
            		"commercial_category, " +
            		"examCategory, " +
                    "last_modified, " +
            		"changed, " +
            		"deleted, " +
                    "(SELECT COUNT(*) FROM by_lesson l " +
            		"WHERE l.fk_category_id = c.category_id " +
                    "AND l.deleted = 0) AS num_lessons " +
                    "FROM by_category c ";

    /**
     * Same columns as SQL_SELECT_CATEGORIES plus num_exam_lessons, which counts non-deleted
     * lessons with learnGroup_ref > 0. BYCategoryCatalogRowMapper reads this extra column.
     */
    public static final String SQL_SELECT_CATEGORIES_FOR_CATALOG =
            "SELECT " +
            		"category_id, " +
            		"category_cloud_id, " +
            		"name, " +
            		"commercial_category, " +
            		"examCategory, " +
                    "last_modified, " +
            		"changed, " +
            		"deleted, " +
                    "(SELECT COUNT(*) FROM by_lesson l " +
                    		"WHERE l.fk_category_id = c.category_id AND l.deleted = 0 " +
                    			"AND l.learnGroup_ref > 0) AS num_exam_lessons, " +
                    "(SELECT COUNT(*) FROM by_lesson l WHERE l.fk_category_id = c.category_id AND l.deleted = 0) AS num_lessons " +
                    "FROM by_category c ";

    /**
     * SQL select statement for use in the pie chart. Loads the non-deleted
     * categories without empty exam categories, including lesson and exam
     * lesson counts.
     */
    public static final String SQL_SELECT_CATEGORIES_FOR_PIECHART =
            "SELECT "
                + "category_id, "
                + "category_cloud_id, "
                + "name, "
                + "commercial_category, "
                + "examCategory, "
                + "last_modified, "
                + "changed, "
                + "deleted, "
                + "(SELECT COUNT(*) FROM by_lesson l "
                + "WHERE l.fk_category_id = c.category_id "
                + "AND l.deleted = 0) AS num_lessons, "
                + "(SELECT COUNT(*) FROM by_lesson l "
                + "WHERE l.fk_category_id = c.category_id "
                + "AND l.deleted = 0 AND l.learnGroup_ref > 0) AS num_exam_lessons "
                + "FROM by_category AS c "
                    + "WHERE NOT (c.examCategory = 1 AND num_lessons == 0) AND deleted = 0 "
                    + "ORDER BY c.commercial_category DESC, " + "c.examCategory DESC, "
                    + "LOWER(name) ASC";

    /**
     * Only categories that already have a cloud id are listed, so unsent local categories are not
     * part of the sync comparison.
     */
    public static final String SQL_SELECT_CATEGORIES_FOR_SYNC =
            "SELECT " +
            		"category_cloud_id, " +
            		"last_modified " +
            "FROM by_category c " +
            "WHERE category_cloud_id IS NOT NULL";

    /**
     * A category shows up here after deleteCategory has set both deleted and changed, until its
     * flags are cleared again.
     */
    public static final String SQL_SELECT_CATEGORIES_TO_DELETE =
            "SELECT " +
            		"category_cloud_id, " +
            		"last_modified " +
            "FROM by_category " +
            "WHERE changed = 1 " +
            "AND deleted = 1";

    /**
     * Only filecards are checked for deletion; a category still qualifies through a deleted lesson
     * or when it is deleted itself.
     */
    private static final String SQL_SELECT_NOT_EMPTY_CATEGORIES =
            "SELECT " +
            		"c.category_id, " +
            		"c.category_cloud_id, " +
            		"c.name, " +
                    "c.commercial_category, " +
            		"c.examCategory, " +
                    "c.last_modified, " +
                    "c.changed, " +
            		"c.deleted " +
            "FROM by_category c " +
            "WHERE c.category_id in " +
            "(SELECT DISTINCT fk_category_id FROM by_lesson " +
                "WHERE lesson_id in " +
                    "(" +
                       "SELECT DISTINCT fk_lesson_id " +
                       "FROM by_filecard " +
                       "WHERE deleted = 0" +
                    ")" +
            ")";

    public BYCategoryDAO(SQLiteDatabase database) {
		super(database);
	}

    /**
     * Load all {@link BYCategory}'s in the right order
     *
     * @param alsoLearned If <code>true</code> we will load it for the catalog:
     *                    only non-deleted categories are loaded and the exam
     *                    lesson count column will also be queried.
     *                    if <code>false</code>, it will load it normaly.
     * @param hidingEmptyExamCategories If <code>true</code> we will ignore empty
     *                                  exam categories. if <code>false</code>, it
     *                                  will load them normally including empty
     *                                  exam categories.
     * @return A <code>List</code> like defined above containing all {@link BYCategory}'s
     */
    public List<BYCategory> loadCategories(boolean alsoLearned, boolean hidingEmptyExamCategories) {
        // Example: alsoLearned false and hiding true gives "... FROM by_category c WHERE NOT
        // (c.examCategory = 1 AND num_lessons == 0) ORDER BY ...". SQLite lets WHERE use the
        // num_lessons alias of the subquery column.
        String additionalCondition = "";
        if (!alsoLearned) {
            if (hidingEmptyExamCategories) {
                additionalCondition = "WHERE NOT (c.examCategory = 1 AND num_lessons == 0) ";
            }

            return super.loadEntities(SQL_SELECT_CATEGORIES +
                            additionalCondition +
                            "ORDER BY c.commercial_category DESC, " +
                                     "c.examCategory DESC, " +
                                     "LOWER(name) ASC",
                    null,
                    new BYCategoryRowMapper());
        } else {
            // The leading space keeps the clause apart from the constant. Deleted categories are
            // always left out on this path, and the hiding condition is chained on with AND.
            additionalCondition = " WHERE deleted = 0 ";
            additionalCondition += hidingEmptyExamCategories ?
                    " AND NOT (c.examCategory = 1 AND num_lessons == 0) " : "";

            return super.loadEntities(SQL_SELECT_CATEGORIES_FOR_CATALOG +
                            additionalCondition +
                            "ORDER BY c.commercial_category DESC, " +
                                     "c.examCategory DESC, " +
                                     "LOWER(name) ASC",
                    null,
                    new BYCategoryCatalogRowMapper());
        }
    }

    /**
	 * Load all {@link BYCategory}'s which contain at least one lesson
     * with at least one non-deleted filecard.
	 *
     * @return A <code>List</code> like defined above containing all {@link BYCategory}'s
     * with lessons with filecards
	 */
	public List<BYCategory> loadNotEmptyCategories() {
		return super.loadEntities(SQL_SELECT_NOT_EMPTY_CATEGORIES, null, new BYCategoryRowMapper());
	}

    /**
     * Load the non-deleted {@link BYCategory}'s in the right order specifically for
     * the piechart activity, leaving out empty exam categories.
     *
     * @return A <code>List</code> containing these {@link BYCategory}'s
     */
    public List<BYCategory> loadCategoriesForPieChart() {
        return super.loadEntities(SQL_SELECT_CATEGORIES_FOR_PIECHART, null, new BYCategoryCatalogRowMapper());
    }

    /**
     * This method will write the cloud ids and last modification dates of all
     * {@link BYCategory}'s having a cloud id to our {@link OutputStream}.
     *
     * @param oStream	Our local {@link OutputStream}
     * @throws Exception Will be thrown in case of improper writing
     */
    public void sendCategoriesForSync(OutputStream oStream) throws Exception {
        writeFieldsForSyncToOutputStream(oStream,
                SQL_SELECT_CATEGORIES_FOR_SYNC,
                new String[]{"category", "cloudID", "lastModified"});
    }
	
	public BYCategory loadCategoryForCloudId(long categoryCloudId) {
		String sql = SQL_SELECT_CATEGORIES+		
				"WHERE category_cloud_id=?";
		// The long id is turned into a string because the selection arguments are passed as
		// strings.
		String[] selectionArgs = new String[]{categoryCloudId+""};
		return super.loadEntity(sql, selectionArgs, new BYCategoryRowMapper());
	}
	
	public BYCategory loadCategoryForLessonCloudId(long lessonCloudId) {
		String sql = SQL_SELECT_CATEGORIES+		
				"WHERE category_id = ( SELECT fk_category_id FROM by_lesson WHERE lesson_cloud_id = ?)";
		String[] selectionArgs = new String[]{lessonCloudId+""};
		return super.loadEntity(sql, selectionArgs, new BYCategoryRowMapper());	
	}
	
	public BYCategory loadCategoryForId(long categoryId) {
		String sql = SQL_SELECT_CATEGORIES+
				"WHERE category_id=?";
		String[] selectionArgs = new String[]{categoryId+""};
		return super.loadEntity(sql, selectionArgs, new BYCategoryRowMapper());
	}
	
	public Long loadIdForCloudId(long categoryCloudId) {
		return super.loadEntityIdForCloudId("category_id", "by_category", "category_cloud_id", categoryCloudId);
	}
	
	public List<BYCategory> loadCategories(String where) {
		// The where text is appended directly after "FROM by_category c ", so it must be a full
		// clause such as " WHERE ..." or an ORDER BY.
		return super.loadEntities(SQL_SELECT_CATEGORIES+where, null, new BYCategoryRowMapper());
	}
	
	public void saveCategory(final BYCategory category) throws Exception {
		List<BYCategory> categories = new ArrayList<BYCategory>();
		categories.add(category);
		saveCategories(categories);
	}
	
	public void saveCategories(List<BYCategory> categories) throws Exception {
		
		BYCategoryRowMapper mapper = new BYCategoryRowMapper();
		
		database.beginTransaction();
		
		try{
			
			for (BYCategory category:categories) {
				
				// Each category is written through the base saveEntity with the row mapper. A
				// positive returned id is taken as a new row and copied back into the category
				// object.
				Long categoryId = super.saveEntity("by_category", category, mapper);
				
				if(categoryId!=null && categoryId>0){
					category.setCategoryId(categoryId);	
					
					// One ContentValues is shared by the three inserts. It keeps the new
					// fk_category_id, and each call of the anonymous mapper overwrites
					// fk_learn_method_id with the loop value 0, 1 or 2.
					final ContentValues contentValues = new ContentValues();
					contentValues.put("fk_category_id", Long.valueOf(category.getCategoryId()));
					
					// Save a learn selection for each of the three learn methods
					for (Integer learn = 0; learn < 3; learn++) {
						super.saveEntity("by_learn_selection", learn, new BYMapperObjectToContentValue<Integer>() {
							@Override
			            	public ContentValues createNewContentValuesFrom(Integer learnMethod) {
								contentValues.put("fk_learn_method_id", learnMethod);					   
								return contentValues;
							}
						});	
					}
				}		
			}
			
			// Reached only if every category and learn selection was saved, so a failure on any
			// list element rolls back the whole batch.
			database.setTransactionSuccessful();
			
		}catch (Exception e) {
			BYLogger.log(getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e,
					"Couldn't update categories:"+ ExceptionUtils.getStackTrace(e));
			throw e;
		}finally{
			database.endTransaction();
		}
	}
	
	public void updateCategory(BYCategory category) {
		List<BYCategory> categories = new ArrayList<BYCategory>();
		categories.add(category);
		updateCategories(categories);
	}

	public void updateCategories(List<BYCategory> categories) {
		
		BYCategoryRowMapper mapper = new BYCategoryRowMapper();
		
		database.beginTransaction();
		
		try{
			
			for (BYCategory category:categories) {				
				
				// Rows are matched by the local category_id, so the category must already hold the
				// id from saveCategories or a load.
				super.updateEntity("by_category",
						category, mapper,
						"category_id = ?",
						new String[] {category.getCategoryId()+""});
			}
			
			database.setTransactionSuccessful();
			
		}catch (Throwable e) {
			BYLogger.log(getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e,
					"Couldn't update categories:"+ ExceptionUtils.getStackTrace(e));
		}finally{
			database.endTransaction();
		}
	}
	
	public int reactivateCategories(){
		// Reactivated rows are also marked changed with the current time, so the next upload sends
		// them again.
		ContentValues args = new ContentValues();
		args.put("deleted", 0);
		args.put("changed", 1);
		args.put("last_modified", (new Date()).getTime());
		// Only deleted categories that still have at least one non-deleted lesson are restored.
		String where = "deleted = 1 AND category_id IN " +
                "(SELECT fk_category_id FROM by_lesson WHERE deleted = 0)";
		int ret = 0;
		ret += database.update("by_category", args, where, null);
		Log.d("CategoryDAO", "reactivateCategories(): Rows affected = " + ret);
		BYLogger.log(this.getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.d, "reactivateCategories(): Rows affected = " + ret);

		return ret;
	}
	
	public void reactivateCategory(long categoryID){
		ContentValues args = new ContentValues();
		args.put("deleted", 0);
		args.put("changed", 1);
		args.put("last_modified", (new Date()).getTime());
		// The id is a long, so building the condition by concatenation can only produce a number
		// here. The row is updated only if it is currently deleted.
		String where = "deleted = 1 AND category_id = " + categoryID;
		int ret;
		ret = database.update("by_category", args, where, null);
		Log.d("CategoryDAO", "reactivateCategories(): Rows affected = " + ret);
	}

	public final String SELECT_CATEGORY_ID_AND_CLOUDID =
            "SELECT category_id, " +
            		"category_cloud_id " +
            "FROM by_category";

	/**
	 * The map is keyed by cloud id and holds the local category_id. When two rows share a cloud
	 * id, the later row overwrites the earlier one.
	 */
	public HashMap<Long, Long> loadCategoryIDsWithCloudId() {
		
		Long categoryCloudId;
		HashMap<Long, Long> categoryLocalAndCloudID = new HashMap<Long, Long>();
		
		try {
			Cursor cursor = database.rawQuery(SELECT_CATEGORY_ID_AND_CLOUDID, null);
			while (cursor.moveToNext()) {
				categoryCloudId =  cursor.getLong(cursor.getColumnIndex("category_cloud_id"));
				categoryLocalAndCloudID.put(categoryCloudId, cursor.getLong(cursor.getColumnIndex("category_id")));
			}						
			cursor.close();
		} catch (Exception e) {
			BYLogger.log(getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, "loadCardIDWithCloudId"
					+ "  " + ExceptionUtils.getStackTrace(e));
		}
		return categoryLocalAndCloudID;
	}

    public List<BYCategory> loadCategoriessForUpload() {
        // Selects categories flagged as changed, or ones with no positive cloud id, that is, never
        // uploaded. Deleted categories are not excluded by this condition.
        String additionalCondidtion = " WHERE changed = 1 " +
                "OR category_cloud_id <= 0 " +
                "OR category_cloud_id IS NULL";
        return loadCategories(additionalCondidtion);
    }
				
	public List<Map<String, Long>> loadDeletedCategoriesForUpload() {
		
		Map<String, Long> categoryForUpload;
		List<Map<String, Long>> deletedCategories = new ArrayList<Map<String, Long>>();
		try {
			Cursor cursor = database.rawQuery(SQL_SELECT_CATEGORIES_TO_DELETE, null);
			while (cursor.moveToNext()) {
				// Each deleted category becomes a map with the keys cloudID and lastModified, read
				// from the rows of SQL_SELECT_CATEGORIES_TO_DELETE.
				categoryForUpload = new HashMap<String, Long>();
				categoryForUpload.put("cloudID", cursor.getLong(cursor.getColumnIndex("category_cloud_id")));
				categoryForUpload.put("lastModified", cursor.getLong(cursor.getColumnIndex("last_modified")));
				deletedCategories.add(categoryForUpload);
			}	
			cursor.close();
		} catch (Exception e) {
			BYLogger.log(getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, SQL_SELECT_CATEGORIES_TO_DELETE
					+ " " + ExceptionUtils.getStackTrace(e));
		}
		return deletedCategories;
	}

	public void removeChangedFlags() {
		removeChangedFlags("by_category");
	}

	public void removeDeletedChangedFlags() {
		removeChangedFlagsByDeleted("by_category");
	}

	public void deleteCategory(BYCategory category){
		List<BYCategory> categories = new ArrayList<BYCategory>();
		categories.add(category);
        deleteCategory(categories);
    }

	public void deleteCategory(final List<BYCategory> categories) {

        // A null list is ignored; an empty list simply does nothing in the loop.
        if (categories == null) {
            return;
        }

		// Each category runs its own lesson deletion and its own update transaction, so an error
		// part way through leaves earlier categories already deleted.
		for (BYCategory category : categories) {
			//Delete all lessons
			MeltaVex2.dataManager().getLessonDAO().deleteLesson(
					MeltaVex2.dataManager().getLessonDAO().loadLessons(category, false));

			//Delete Category
			category.setChanged(true);
			// The changed flag and timestamp make the soft-deleted category match
			// SQL_SELECT_CATEGORIES_TO_DELETE for upload.
			category.setLastModified(System.currentTimeMillis());
			category.setDeleted(true);
			updateCategory(category);
		}
	}
}
