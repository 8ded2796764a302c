/*
 * Maps media rows to BYMedia objects and back in three ways: reading a cursor row, building
 * ContentValues, and binding a prepared statement from position 2 onward. The optional references
 * (cloud id, filecard, lesson, lobby) and src are read with an isNull check, so NULL stays null,
 * and they are written only when present. The shared last-modified and changed fields go through
 * the inherited mapObjectValues and putObjectValues helpers, after the media fields.
 */
package com.meltavex.meltavex2.persistence.dao.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.meltavex.meltavex2.model.BYMedia;

import net.sqlcipher.database.SQLiteStatement;

public class BYMediaRowMapper extends BYContentRowMapper implements BYRowMapper<BYMedia> {

    public static final String COLUMN_MEDIA_ID="media_id";
    public static final String COLUMN_MEDIA_CLOUDID="media_cloud_id";
    public static final String COLUMN_MEDIA_FK_FILECARD_ID="fk_filecard_id";
    public static final String COLUMN_MEDIA_FK_LESSON_ID="fk_lesson_id";
    public static final String COLUMN_MEDIA_FILENAME="filename";
    public static final String COLUMN_MEDIA_TYPE="type";
    public static final String COLUMN_MEDIA_ORIGINAL_NAME="original_name";
    public static final String COLUMN_MEDIA_LOBBY_ID="lobby_id";
    public static final String COLUMN_MEDIA_SRC="src";

    @Override
    public BYMedia createNewEntityFrom(Cursor cursor) {
        BYMedia mObj = new BYMedia();
        long mediaId = cursor.getLong(cursor.getColumnIndex(COLUMN_MEDIA_ID));
        Long cloudId = cursor.isNull(cursor.getColumnIndex(COLUMN_MEDIA_CLOUDID)) ? null : cursor.getLong(cursor.getColumnIndex(COLUMN_MEDIA_CLOUDID));
        // Filecard and lesson links are both nullable, so this mapper accepts a media row tied to
        // either, both or neither.
        Long filecardId = !cursor.isNull(cursor.getColumnIndex(COLUMN_MEDIA_FK_FILECARD_ID)) ? cursor.getLong(cursor.getColumnIndex(COLUMN_MEDIA_FK_FILECARD_ID)) : null;
        Long lessonId = !cursor.isNull(cursor.getColumnIndex(COLUMN_MEDIA_FK_LESSON_ID)) ? cursor.getLong(cursor.getColumnIndex(COLUMN_MEDIA_FK_LESSON_ID)) : null;
        String filename = cursor.getString(cursor.getColumnIndex(COLUMN_MEDIA_FILENAME));
        String type = cursor.getString(cursor.getColumnIndex(COLUMN_MEDIA_TYPE));
        String originalName = cursor.getString(cursor.getColumnIndex(COLUMN_MEDIA_ORIGINAL_NAME));
        String src = cursor.getString(cursor.getColumnIndex(COLUMN_MEDIA_SRC));
        Long lobbyId = !cursor.isNull(cursor.getColumnIndex(COLUMN_MEDIA_LOBBY_ID)) ? cursor.getLong(cursor.getColumnIndex(COLUMN_MEDIA_LOBBY_ID)) : null;
        mObj.setMediaId(mediaId);
        mObj.setCloudId(cloudId);
        mObj.setFilecardId(filecardId);
        mObj.setLessonId(lessonId);
        mObj.setFilename(filename);
        mObj.setType(type);
        mObj.setOriginalName(originalName);
        // src and lobby id are set only when present, so a NULL in the row leaves whatever the new
        // BYMedia already holds.
        if (src!=null){
            mObj.setSrc(src);
        }
        if (lobbyId!=null){
            mObj.setLobbyId(lobbyId);
        }
        super.mapObjectValues(cursor,mObj);
        return mObj;
    }

    @Override
    public ContentValues createNewContentValuesFrom(BYMedia mObj) {
        ContentValues cv = new ContentValues();
        // As in the lesson mapper, a cloud id below 1 is left out of the values.
        if(mObj.getCloudId()!=null && mObj.getCloudId()>=1){
            cv.put(COLUMN_MEDIA_CLOUDID, mObj.getCloudId());
        }
        // Nullable references are skipped instead of being put as null, so an update through this
        // map never clears them.
        if (mObj.getFilecardId()!=null){
            cv.put(COLUMN_MEDIA_FK_FILECARD_ID,mObj.getFilecardId());
        }
        if (mObj.getLessonId()!=null){
            cv.put(COLUMN_MEDIA_FK_LESSON_ID,mObj.getLessonId());
        }
        if (mObj.getLobbyId()!=null){
            cv.put(COLUMN_MEDIA_LOBBY_ID,mObj.getLobbyId());
        }
        if (mObj.getSrc()!=null){
            cv.put(COLUMN_MEDIA_SRC,mObj.getSrc());
        }
        cv.put(COLUMN_MEDIA_FILENAME, mObj.getFilename());
        cv.put(COLUMN_MEDIA_TYPE, mObj.getType());
        cv.put(COLUMN_MEDIA_ORIGINAL_NAME, mObj.getOriginalName());
        // deleted is written as a boolean under a literal column name.
        cv.put("deleted",mObj.isDeleted());
        putObjectValues(cv, mObj);
        return cv;
    }

    /**
     * Binds positions 2 to 12; position 1 is not bound here. Unlike the lesson mapper, any
     * non-null cloud id is bound, including 0.
     */
    public void bindDataToStatement(BYMedia mObj, SQLiteStatement insertStatement){
        if (mObj.getCloudId()==null){
            insertStatement.bindNull(2);
        }else {
            insertStatement.bindLong(2,mObj.getCloudId());
        }
        if (mObj.getFilecardId()==null){
            insertStatement.bindNull(3);
        }else {
            insertStatement.bindLong(3,mObj.getFilecardId());
        }
        if (mObj.getLessonId()==null){
            insertStatement.bindNull(4);
        }else {
            insertStatement.bindLong(4, mObj.getLessonId());
        }
        insertStatement.bindString(5,mObj.getFilename());
        insertStatement.bindString(6,mObj.getType());
        // A null original name becomes an empty string, so this column never receives NULL from
        // this path.
        String originalName = (mObj.getOriginalName()!=null) ? mObj.getOriginalName() :"";
        insertStatement.bindString(7,originalName);
        // specific object values
        insertStatement.bindLong(8,mObj.getLastModified());
        insertStatement.bindLong(9,(mObj.isChanged()) ? 1 : 0);
        insertStatement.bindLong(10, (mObj.isDeleted()) ? 1 : 0);

        // specific media values
        if (mObj.getLobbyId()==null){
            insertStatement.bindNull(11);
        }else {
            insertStatement.bindLong(11,mObj.getLobbyId());
        }
        if (mObj.getSrc()==null){
            insertStatement.bindNull(12);
        }else {
            insertStatement.bindString(12,mObj.getSrc());
        }
    }
}
