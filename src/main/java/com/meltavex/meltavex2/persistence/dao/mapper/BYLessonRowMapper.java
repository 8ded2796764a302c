/*
 * Maps lesson rows to BYLesson objects and back. Reading goes through mapValues, which fills an
 * existing object and then hands the cursor to the inherited mapObjectValues for the shared
 * fields. Writing either builds ContentValues without the lesson_id column or binds a prepared
 * statement from position 2 onward. Nullable fields are handled differently on each path: cloud id
 * and passed may be left out of ContentValues, while the statement binds NULL or 0 for them.
 */
package com.meltavex.meltavex2.persistence.dao.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.meltavex.meltavex2.model.BYLesson;

import net.sqlcipher.database.SQLiteStatement;

public class BYLessonRowMapper extends BYContentRowMapper implements BYRowMapper<BYLesson> {

    public static final String COLUMN_LESSON_ID = "lesson_id";
    public static final String COLUMN_LESSON_CLOUDID = "lesson_cloud_id";
    public static final String COLUMN_LESSON_NAME = "name";
    public static final String COLUMN_LESSON_ORDER_ID = "order_id";
    public static final String COLUMN_LESSON_FK_CATEGORY_ID = "fk_category_id";
    public static final String COLUMN_LESSON_FK_LESSON_ID = "fk_lesson_id";
    public static final String COLUMN_LESSON_MEDIA_NAME = "media_name";
    public static final String COLUMN_LESSON_MULTIMEDIA = "multimedia";
    public static final String COLUMN_LESSON_LEARNGROUP_REF = "learnGroup_ref";
    public static final String COLUMN_LESSON_LEARNGROUPEXAM_REF = "learnGroupExam_ref";
    public static final String COLUMN_LESSON_IS_DEMO = "is_demo";
    public static final String COLUMN_LESSON_PASSED = "passed";
    public static final String COLUMN_LESSON_PROGRESS = "progress";

    public static final String COLUMN_LESSON_CATALOG_LESSONCOUNT = "num_sub_lessons";
    public static final String COLUMN_LESSON_CATALOG_FILECARDCOUNT = "num_filecards";


    @Override
    public BYLesson createNewEntityFrom(Cursor cursor) {
        BYLesson lesson = new BYLesson();
        mapValues(cursor,lesson);
        return lesson;
    }

    /**
     * Fills the given lesson from the current cursor row, which must already be positioned; being
     * protected, subclasses can call it on their own entities.
     */
    protected void mapValues(Cursor cursor, BYLesson mObj) {
        long lessonId = cursor.getLong(cursor.getColumnIndex(COLUMN_LESSON_ID));
        // Checking isNull first keeps a missing cloud id as null instead of a stored number.
        Long cloudId = cursor.isNull(cursor.getColumnIndex(COLUMN_LESSON_CLOUDID)) ? null : cursor.getLong(cursor.getColumnIndex(COLUMN_LESSON_CLOUDID));
        long categoryId = cursor.getLong(cursor.getColumnIndex(COLUMN_LESSON_FK_CATEGORY_ID));
        long parentLessonId = cursor.getLong(cursor.getColumnIndex(COLUMN_LESSON_FK_LESSON_ID));
        int orderId = cursor.getInt(cursor.getColumnIndex(COLUMN_LESSON_ORDER_ID));
        String name = cursor.getString(cursor.getColumnIndex(COLUMN_LESSON_NAME));
        // Integer flag columns become booleans: 0 is false, and any other value such as 1, 2 or -1
        // is true.
        boolean multimedia = cursor.getInt(cursor.getColumnIndex(COLUMN_LESSON_MULTIMEDIA)) !=0;
        String mediaName = cursor.getString(cursor.getColumnIndex(COLUMN_LESSON_MEDIA_NAME));
        Long learnGroupRef = cursor.getLong(cursor.getColumnIndex(COLUMN_LESSON_LEARNGROUP_REF));
        Long learnGroupExamRef = cursor.getLong(cursor.getColumnIndex(COLUMN_LESSON_LEARNGROUPEXAM_REF));
        // A NULL stays null; any non-zero stored value counts as passed.
        Boolean passed = cursor.isNull(cursor.getColumnIndex(COLUMN_LESSON_PASSED)) ? null : cursor.getInt(cursor.getColumnIndex(COLUMN_LESSON_PASSED)) !=0;
        String progress = cursor.getString(cursor.getColumnIndex(COLUMN_LESSON_PROGRESS));
        boolean isDemo = cursor.getInt(cursor.getColumnIndex(COLUMN_LESSON_IS_DEMO)) !=0;
        mObj.setLessonId(lessonId);
        mObj.setCloudId(cloudId);
        mObj.setCategoryId(categoryId);
        mObj.setParentLessonId(parentLessonId);
        mObj.setOrderId(orderId);
        mObj.setName(name);
        mObj.setMultimedia(multimedia);
        mObj.setMediaName(mediaName);
        mObj.setLearnGroup_ref(learnGroupRef);
        mObj.setLearnGroupExam_ref(learnGroupExamRef);
        mObj.setIsDemo(isDemo);
        mObj.setPassed(passed);
        mObj.setProgress(progress);
        super.mapObjectValues(cursor,mObj);
    }

    @Override
    public ContentValues createNewContentValuesFrom(BYLesson mObj) {
        ContentValues cv = new ContentValues();
        // Cloud id is written only when it is at least 1; null, 0 or negative ids are left out, so
        // an update keeps the stored value and an insert gets the column default.
        if(mObj.getCloudId()!=null && mObj.getCloudId()>=1){
            cv.put(COLUMN_LESSON_CLOUDID, mObj.getCloudId());
        }
        cv.put(COLUMN_LESSON_FK_CATEGORY_ID, mObj.getCategoryId());
        cv.put(COLUMN_LESSON_FK_LESSON_ID, mObj.getParentLessonId());
        cv.put(COLUMN_LESSON_ORDER_ID, mObj.getOrderId());
        cv.put(COLUMN_LESSON_NAME, mObj.getName());
        // The deleted flag goes in as 1 or 0 under a literal column name rather than one of the
        // constants above.
        cv.put("deleted", mObj.isDeleted() ? 1 : 0);
        cv.put(COLUMN_LESSON_MULTIMEDIA, mObj.isMultimedia());
        cv.put(COLUMN_LESSON_MEDIA_NAME, mObj.getMediaName());
        cv.put(COLUMN_LESSON_LEARNGROUP_REF, mObj.getLearnGroup_ref());
        cv.put(COLUMN_LESSON_LEARNGROUPEXAM_REF, mObj.getLearnGroupExam_ref());
        cv.put(COLUMN_LESSON_IS_DEMO, mObj.isDemo() ? 1 : 0);
        // A null passed is left out instead of written, so an update leaves the stored value
        // untouched.
        if(mObj.isPassed()!=null){
            cv.put(COLUMN_LESSON_PASSED, mObj.isPassed());
        }
        cv.put(COLUMN_LESSON_PROGRESS, mObj.getProgress());
        // The shared object fields are added last through the inherited putObjectValues.
        putObjectValues(cv,mObj);
        return cv;
    }

    /**
     * Binds the lesson to positions 2 through 16 of a prepared statement; position 1 is not bound
     * here. Nullable fields differ: cloud id, media name, passed and progress bind NULL, while the
     * two learn group references bind 0.
     */
    public void bindDataToStatement(BYLesson mObj, SQLiteStatement insertStatementLesson){
        // Here a cloud id of 0 counts as absent and binds NULL, while any other value is bound as
        // is; for example -3 is bound here but would be dropped from ContentValues.
        if(mObj.getCloudId()!=null && mObj.getCloudId()!=0){
            insertStatementLesson.bindLong(2, mObj.getCloudId());
        }else {
            insertStatementLesson.bindNull(2);
        }
        insertStatementLesson.bindLong(3, mObj.getCategoryId());
        insertStatementLesson.bindLong(4, mObj.getParentLessonId());
        insertStatementLesson.bindLong(5, mObj.getOrderId());
        insertStatementLesson.bindString(6, mObj.getName());
        // specific object values
        insertStatementLesson.bindLong(7, mObj.getLastModified());
        insertStatementLesson.bindLong(8,mObj.isChanged() ? 1 : 0);
        insertStatementLesson.bindLong(9, mObj.isDeleted() ? 1 : 0);
        // specific Lesson values
        insertStatementLesson.bindLong(10, mObj.isMultimedia() ? 1 : 0);
        if (mObj.getMediaName() != null) {
            insertStatementLesson.bindString(11, mObj.getMediaName());
        } else {
            insertStatementLesson.bindNull(11);
        }
        // bind reference id to learn group
        if (mObj.getLearnGroup_ref() != null) {
            insertStatementLesson.bindLong(12, mObj.getLearnGroup_ref());
        } else
            insertStatementLesson.bindLong(12, 0);
        // bind reference id to learn group exam
        if (mObj.getLearnGroupExam_ref() != null) {
            insertStatementLesson.bindLong(13, mObj.getLearnGroupExam_ref());
        } else
            insertStatementLesson.bindLong(13, 0);
        insertStatementLesson.bindLong(14,mObj.isDemo() ? 1 : 0);
        // passed is three-valued: true binds 1, false binds 0 and null binds NULL, matching how
        // mapValues reads it back.
        if(mObj.isPassed()!=null){
            insertStatementLesson.bindLong(15, mObj.isPassed() ? 1 : 0);
        }else {
            insertStatementLesson.bindNull(15);
        }
        if (mObj.getProgress() != null) {
            insertStatementLesson.bindString(16, mObj.getProgress());
        } else {
            insertStatementLesson.bindNull(16);
        }
    }
}
