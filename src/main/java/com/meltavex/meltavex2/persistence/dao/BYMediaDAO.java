/*
 * Reads and writes rows of the by_media table through the inherited database handle, and keeps the
 * matching binary files on disk. Most reads build on one shared column list and turn rows into
 * BYMedia objects through BYMediaRowMapper and the base class loaders. Sync methods write only
 * cloud ids and last-modified stamps to a stream. A stored binary is named filename plus the
 * extension taken from the media row, and it is encrypted unless its type is ATTACHMENT. Deleting
 * a media marks the row and removes its file, while lobby media are purged outright.
 */
package com.meltavex.meltavex2.persistence.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.crypto.CryptoManager;
import com.meltavex.meltavex2.features.catalog.core.data.filecard.VocabCardState;
import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.meltavex.meltavex2.media.BYMediaManager;
import com.meltavex.meltavex2.model.BYFilecard;
import com.meltavex.meltavex2.model.BYLesson;
import com.meltavex.meltavex2.model.BYMedia;
import com.meltavex.meltavex2.model.BYVocabMedia;
import com.meltavex.meltavex2.persistence.dao.mapper.BYMediaRowMapper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * Data access for by_media. Removal is recorded with the deleted and changed flags so it can be
 * synced, and binaries live in MeltaVex2.fileSystemDirectory.
 */
public class BYMediaDAO extends BYDAOAbstract {

    public BYMediaDAO(SQLiteDatabase database) {
        super(database);
    }

    /**
     * Shared column list that every full-row query extends. It ends in "m " so that appended WHERE
     * clauses, including those with no leading space, still form valid SQL.
     */
    private static final String SQL_SELECT_MEDIA = "SELECT media_id, fk_filecard_id,fk_lesson_id, media_cloud_id, filename, type, " +
            "original_name, last_modified, changed, deleted, lobby_id, src FROM by_media m ";

    /**
     * The deleted = 0 filter hides soft-deleted rows, which stay in the table until sync clears
     * them.
     */
    private static final String SQL_SELECT_MEDIA_WITH_FILECARDID = SQL_SELECT_MEDIA + " WHERE fk_filecard_id=? " +
            "AND deleted = 0";

    private static String SQL_SELECT_MEDIA_WITH_LESSONID = SQL_SELECT_MEDIA + " WHERE fk_lesson_id=? " +
            "AND deleted = 0";

    private static String SQL_SELECT_MEDIA_WITH_LESSONID_AND_TYPE = SQL_SELECT_MEDIA + " WHERE fk_lesson_id=? " +
            "AND type = ? AND deleted = 0";

    /**
     * Rows flagged both changed and deleted are deletions that have not yet been reported.
     */
    private static final String SQL_SELECT_MEDIA_TO_DELETE = "SELECT media_cloud_id, last_modified FROM " +
            "by_media WHERE changed = 1 AND deleted = 1";

    /**
     * No WHERE clause, so deleted rows are reported as well.
     */
    private static final String SQL_SELECT_MEDIA_FOR_SYNC = "SELECT media_cloud_id, last_modified FROM by_media m";


    /**
     * Constant names match the text stored in the type column, so vocabMedia can map it back with
     * valueOf and loadFonts can bind FONT as the string "FONT".
     */
    public enum MediaType {

        IMAGE, VIDEO, AUDIO, FONT, STREAMINGVIDEO, EPUB, ATTACHMENT, EXTERNAL_WBT;

    }


    public List<BYMedia> loadMedias(BYFilecard filecard) {

        return super.loadEntities(SQL_SELECT_MEDIA_WITH_FILECARDID, new String[]{filecard.getFilecardId() + ""}, new BYMediaRowMapper());
    }

    /**
     * Same query as loadMedias(filecard) but without the src column, with the id written straight
     * into the SQL instead of bound.
     */
    public List<BYMedia> loadMediasforVocab(BYFilecard filecard) {

        String sql = "SELECT media_id, fk_filecard_id,fk_lesson_id, media_cloud_id, filename," +
                " type, original_name, last_modified, changed, deleted, lobby_id FROM by_media m" +
                " WHERE fk_filecard_id = " + filecard.getFilecardId() + " AND deleted = 0";

        return super.loadEntities(sql, null, new BYMediaRowMapper());
    }
    /**
     * Single-row read through loadEntity for the lesson's non-deleted media.
     */
    public BYMedia loadMedia(BYLesson lesson) {

        return super.loadEntity(SQL_SELECT_MEDIA_WITH_LESSONID, new String[]{lesson.getLessonId() + ""}, new BYMediaRowMapper());
    }

    public List<BYMedia> loadFonts(long lessonid) {

        return super.loadEntities(SQL_SELECT_MEDIA_WITH_LESSONID_AND_TYPE, new String[]{lessonid + "", BYMediaDAO.MediaType.FONT +""}, new BYMediaRowMapper());
    }

    public List<BYMedia> loadMedias() {

        // No filter, so deleted and lobby rows are included.
        return super.loadEntities(SQL_SELECT_MEDIA, null, new BYMediaRowMapper());
    }

    public List<BYMedia> loadMediasForUpload() {

        // A row is an upload candidate when it has local changes or has no positive cloud id yet.
        // For example, cloud id 0 or NULL with changed = 0 still matches.
        String sql = SQL_SELECT_MEDIA + " WHERE changed = 1 OR media_cloud_id <= 0 OR media_cloud_id IS NULL";

        return super.loadEntities(sql, null, new BYMediaRowMapper());
    }

    /**
     * Each map carries the keys cloudID and lastModified. On a query error the failure is logged
     * and the list collected so far is returned, possibly empty.
     */
    public List<Map<String, Long>> loadDeletedMediasForUpload() {

        List<Map<String, Long>> values = new ArrayList<Map<String, Long>>();

        try {

            Cursor cursor = this.database.rawQuery(SQL_SELECT_MEDIA_TO_DELETE, null);

            while (cursor.moveToNext()) {

                Map<String, Long> value = new HashMap<>();
                value.put("cloudID", cursor.getLong(cursor.getColumnIndex("media_cloud_id")));
                value.put("lastModified", cursor.getLong(cursor.getColumnIndex("last_modified")));

                values.add(value);
            }

            cursor.close();

        } catch (Exception e) {

            BYLogger.log(this.getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, SQL_SELECT_MEDIA_TO_DELETE + " " + ExceptionUtils.getStackTrace(e));
        }
        return values;
    }

    public void sendMediaForSync(OutputStream oStream) throws Exception {

        // The three names are passed to the base writer, which decides how they appear in the
        // stream.
        writeFieldsForSyncToOutputStream(oStream, SQL_SELECT_MEDIA_FOR_SYNC, new String[]{"media", "cloudID", "lastModified"});
    }

    public void sendMediaBinariesForSync(OutputStream oStream) throws Exception {

        // The leading space lets the trailing-comma trim work even with no files. Files a.jpg and
        // b.png give " 'a','b'", while an empty directory trims the space and leaves an empty IN
        // list.
        StringBuilder filenames  = new StringBuilder(" ");

        File[] files = MeltaVex2.fileSystemDirectory.listFiles();

        for (File file: files) {

            String filename = file.getName();

            if(filename.contains(".")){

                // Strips only the last extension, since binaries are stored as filename plus
                // extension. For example "abc.jpg" becomes "abc" and "x.tar.gz" becomes "x.tar".
                filename = filename.substring(0, filename.lastIndexOf('.'));
            }

            // Escape quotes so the name stays a single SQL string literal
            filenames.append("'" + filename.replace("'", "''") + "',");
        }

        // Reports media whose binary is present on disk, plus pending deletions, so the other side
        // can tell what is already held locally.
        String sql = "SELECT  media_cloud_id, last_modified FROM by_media WHERE filename in (" + filenames.substring(0,filenames.length()-1) + ")" + " OR (deleted = 1 AND changed = 1)";

        writeFieldsForSyncToOutputStream(oStream, sql, new String[]{"media", "cloudID", "lastModified"});
    }

    /**
     * Inverse of sendMediaBinariesForSync for one lobby: it reports that lobby's media whose
     * binaries are not found in the directory.
     */
    public void sendMediaBinariesForLobbyId(OutputStream oStream, String lobbyID) throws Exception {

        StringBuilder filenames  = new StringBuilder(" ");

        File[] files = MeltaVex2.fileSystemDirectory.listFiles();

        for (File file: files) {

            String filename = file.getName();

            if(filename.contains(".")){

                filename = filename.substring(0, filename.lastIndexOf('.'));
            }

            // Escape quotes so the name stays a single SQL string literal
            filenames.append("'" + filename.replace("'", "''") + "',");
        }

        // Quotes are doubled for the literal, so O'Neil becomes 'O''Neil'. A null id is written as
        // the bare NULL keyword.
        String lobbyIdLiteral = lobbyID == null ? "NULL" : "'" + lobbyID.replace("'", "''") + "'";

        String sql = "SELECT media_cloud_id, last_modified FROM by_media WHERE filename NOT IN (" + filenames.substring(0,filenames.length()-1) + ")" + " AND lobby_id=" + lobbyIdLiteral;

        writeFieldsForSyncToOutputStream(oStream, sql, new String[]{"media", "cloudID", "lastModified"});
    }

    /**
     * Has no deleted filter, so a soft-deleted row can be returned for a cloud id.
     */
    public BYMedia loadMediaForCloudId(long cloudId) {

        String sql = SQL_SELECT_MEDIA + " WHERE media_cloud_id=?";
        return super.loadEntity(sql, new String[]{cloudId + ""}, new BYMediaRowMapper());
    }

    /**
     * count(*) always yields one row. Errors are logged and rethrown instead of being reported as
     * an empty table.
     */
    public boolean isTableEmpty() throws Exception {

        String SQL = "SELECT count(*) as number FROM by_media";
        long count = 0;

        try {

            Cursor cursor = this.database.rawQuery(SQL, null);
            cursor.moveToNext();
            count = cursor.getLong(cursor.getColumnIndex("number"));
            cursor.close();

        } catch (Exception e) {

            BYLogger.log(this.getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, SQL + " " + ExceptionUtils.getStackTrace(e));
            throw e;
        }
        return count == 0;
    }

    /**
     * Function to load fonts styles to css and dynamic generate FontFace Style
     * for each Font in Lesson
     *
     * @param filecard the filecard whose lesson fonts are loaded
     * @return String - Html/Css style block with the font faces
     */

    public String loadsFontForWebview(BYFilecard filecard) {

        // The opening tag is written before loading and the closing tag after it, so a failure
        // partway still returns a well-formed block holding the fonts done so far.
        String fontStyle = "<style type='text/css'>";

        try {

            List<BYMedia> fonts = loadFonts(filecard.getLessonId());

            for (int i = 0; i < fonts.size(); i++) {

                BYMedia font = fonts.get(i);

                // Decrypts the font binary into the cache and uses the returned value as the url()
                // target.
                String decryptedFontId = BYMediaManager.getInstance().generateDecryptedMediaToCache(font.getFilename());

                String trimmedName = font.getOriginalName();

                // Values are inserted verbatim. An original name "Roboto.ttf" with cache value C
                // gives @font-face {font-family:'Roboto.ttf';src:url('C');...}.
                String fontern = ("@font-face {font-family:'#FONTFAMILY';src:url('#FONTURL');" +
                        "font-weight:normal;font-style:normal;} ").replace("#FONTFAMILY", trimmedName).replace("#FONTURL", decryptedFontId);

                fontStyle += fontern;
            }
        } catch (Exception e) {

            BYLogger.log("BYMediaDao loadsFontForWebview", BYLogSettings.Module.DAO, BYLogSettings.Level.e, "Could not load font due to: " + ExceptionUtils.getStackTrace(e));
        }

        //Closing the style-tag:
        fontStyle += "</style>";

        return fontStyle;
    }

    /**
     * Decrypts every non-deleted binary of the card into the cache. Each row has its own try, so
     * one failing file is logged and the rest are still processed.
     */
    public void loadDecryptedImagesForFilecard(Long filecardid) {

        Cursor cursor = this.database.rawQuery("SELECT filename FROM by_media WHERE " +
                "deleted=0 AND fk_filecard_id = ?", new String[]{String.valueOf(filecardid)});

        while (cursor.moveToNext()) {

            try {

                String filename = cursor.getString(cursor.getColumnIndex("filename"));

                new BYMediaManager().generateDecryptedMediaToCache(filename);

            } catch (Exception e) {

                BYLogger.log(this.getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, ExceptionUtils.getStackTrace(e) + " could not loadDecryptedImagesForFilecard");
            }
        }

        cursor.close();
    }

    /**
     * Copies the decrypted binaries of the card's non-deleted media into mediaDirectory under the
     * bare filename, without extension. Rows whose encrypted file is missing are skipped.
     */
    public void loadAllMediasToSDcard(BYFilecard filecard) {

        Cursor cursor = this.database.rawQuery("SELECT filename FROM by_media WHERE " +
                "fk_filecard_id = ? AND deleted = 0", new String[]{String.valueOf(filecard.getFilecardId())});


        String filename;
        String filenameWithExtension;
        File file;
        InputStream inputStream = null;
        FileOutputStream fos = null;
        InputStream in = null;

        try {

            while (cursor.moveToNext()) {

                filename = cursor.getString(cursor.getColumnIndex("filename"));

                // Each row costs a second query, because the extension comes from the media row
                // looked up by filename.
                String extension = BYMediaDAO.this.getExtensionFromMedia(filename);

                filenameWithExtension = filename + extension;

                // Builds the path using the same naming as getOutputStreamToDiskForMedia for
                // non-attachments.
                file = new File(MeltaVex2.fileSystemDirectory + "/" + filenameWithExtension);

                if(file.exists()) {
                    inputStream = new FileInputStream(file);
                    in = new BufferedInputStream(inputStream);

                    File outputFile = new File(MeltaVex2.mediaDirectory.getAbsoluteFile(), filename);
                    fos = new FileOutputStream(outputFile);
                    // The decrypting stream wraps the buffered file stream. The inner finally
                    // closes all four streams on each pass so that handles do not pile up across
                    // rows. Closing them again in the outer finally has no further effect on file
                    // streams.
                    InputStream decryptIn = CryptoManager.getInstance().createDecryptInputStream(in);
                    try {
                        IOUtils.copy(decryptIn, fos);
                    } finally {
                        IOUtils.closeQuietly(decryptIn);
                        IOUtils.closeQuietly(fos);
                        IOUtils.closeQuietly(in);
                        IOUtils.closeQuietly(inputStream);
                    }
                }
            }

        }catch (Exception e){

            BYLogger.log(this.getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, ExceptionUtils.getStackTrace(e) + " could not loadDecryptedImagesForFilecard");
        }finally {

            cursor.close();

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.d("loadAllMediasToSDcard", e.getLocalizedMessage());
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.d("loadAllMediasToSDcard", e.getLocalizedMessage());
                }
            }

            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.d("loadAllMediasToSDcard", e.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * Lookup by filename only. If several non-deleted rows share a name, loadEntity picks the
     * result.
     */
    public BYMedia loadMediaByFilename(String filename) {

        return super.loadEntity(SQL_SELECT_MEDIA + "WHERE filename = ? AND deleted = 0", new String[]{filename}, new BYMediaRowMapper());
    }

    public BYMedia loadMediaByFilename(String filename, long cardId) {

        return super.loadEntity(SQL_SELECT_MEDIA + "WHERE filename = ? AND fk_filecard_id = ? AND deleted = 0", new String[]{filename, String.valueOf(cardId)}, new BYMediaRowMapper());
    }

    /**
     * Wraps the media in a one-element list so single and bulk saves share a single insert path
     * and transaction.
     */
    public void saveMedia(BYMedia media) throws Throwable {

        List<BYMedia> medias = new ArrayList<BYMedia>();
        medias.add(media);
        saveMedias(medias);
    }

    /**
     * All inserts run in one transaction. An exception rolls every insert back and is rethrown.
     * The Android insert call returns -1 on failure instead of throwing, and such a media keeps
     * its previous id.
     */
    public void saveMedias(List<BYMedia> medias) throws Exception {

        BYMediaRowMapper mediaRowMapper = new BYMediaRowMapper();
        database.beginTransaction();

        try {

            for (BYMedia media : medias) {

                ContentValues values = mediaRowMapper.createNewContentValuesFrom(media);
                Long mediaId = database.insert("by_media", null, values);

                if (mediaId != null && mediaId > 0)
                    media.setMediaId(mediaId);
            }

            database.setTransactionSuccessful();

        } catch (Exception e) {

            BYLogger.log(this.getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, "Couldn't save medias " + ExceptionUtils.getStackTrace(e));
            throw e;

        } finally {

            database.endTransaction();
        }
    }

    /**
     * Resolves the row by filename first, so an unknown or deleted filename yields "".
     */
    public String getExtensionFromMedia(String filename) {

        BYMedia media = loadMediaByFilename(filename);

        return getExtensionFromMedia(media);
    }

    public String getExtensionFromMedia(String filename, long cardId) {

        return getExtensionFromMedia(loadMediaByFilename(filename, cardId));
    }

    /**
     * The original name wins and the dot is included. For example, original "photo.JPG" with
     * filename "abc" gives ".JPG", and neither containing a dot gives "".
     */
    public static String getExtensionFromMedia(String filename, String originalName) {

        String extension = "";

        if(originalName != null && originalName.contains(".")) {

            extension = originalName.substring(originalName.lastIndexOf('.'));

        } else if(filename != null && filename.contains(".")) {

            extension = filename.substring(filename.lastIndexOf('.'));
        }

        return extension;

    }

    /**
     * A null media yields an empty extension, so callers can pass a failed lookup straight in.
     */
    public String getExtensionFromMedia(BYMedia media) {

        String extension = "";

        if(media != null) {

            extension = getExtensionFromMedia(media.getFilename(), media.getOriginalName());
        }

        return extension;
    }

    /**
     * Returns null when no row has the cloud id or the target file already exists, so existing
     * binaries are never overwritten. Callers must handle null and close the returned stream,
     * which also closes the wrapped file or encrypting stream.
     */
    public OutputStream getOutputStreamToDiskForMedia(long cloudID) throws Exception {

        BYMedia media = loadMediaForCloudId(cloudID);

        if (media == null)
            return null;

        OutputStream outputStream;

        // Attachments are written raw under the bare filename. Other types are encrypted and
        // stored as filename plus extension.
        if (media.getType().equals("ATTACHMENT")) {

            File outFile = new File(MeltaVex2.fileSystemDirectory + "/" + media.getFilename());

            if (outFile.exists())
                return null;

            outputStream = new FileOutputStream(outFile);

        }else {

            String extension = getExtensionFromMedia(media);

            File outFile = new File(MeltaVex2.fileSystemDirectory + "/" + media.getFilename() + extension);

            if (outFile.exists())
                return null;

            outputStream = CryptoManager.getInstance().createEncryptOutputStream(new FileOutputStream(outFile));
        }

        return new BufferedOutputStream(outputStream);
    }

    public void updateMedia(BYMedia media) {

        List<BYMedia> medias = new ArrayList<BYMedia>();
        medias.add(media);
        updateMedias(medias);
    }

    /**
     * Returns 0 when no non-deleted row has the filename.
     */
    public Long getCloudIdFromMedia(String filename) {

        Long cloudID = 0l;
        BYMedia media;

        media = loadMediaByFilename(filename);
        if(media != null){
            cloudID = media.getCloudId();
        }
        return cloudID;
    }

    /**
     * Derives the same path rules as getOutputStreamToDiskForMedia. The result of delete is not
     * checked, and exceptions are logged rather than thrown.
     */
    public void deleteDataFromFileSystem(BYMedia media) {

        try{
            File outFile;

            if (media.getType().equals("ATTACHMENT")) {

                outFile = new File(MeltaVex2.fileSystemDirectory + "/" + media.getFilename());
            }else{

                String extension = getExtensionFromMedia(media);
                outFile = new File(MeltaVex2.fileSystemDirectory + "/" + media.getFilename() + extension);
            }

            if (outFile.exists()) {

                outFile.delete();
            }
        }catch(Exception e){

            BYLogger.log("BYMediaDAO", BYLogSettings.Module.DAO, BYLogSettings.Level.e, ExceptionUtils.getStackTrace(e) + " Could not delete binary of mediaID: " + media.getMediaId());
        }
    }

    /**
     * Sets last_modified to 0 for the media with this filename. If no row matches, the null media
     * throws, and the failure is only logged with nothing changed.
     */
    public void resetMedia(String filename) {
        database.beginTransaction();

        try {

            BYMedia media = loadMediaByFilename(filename);


            String sql = "UPDATE by_media " +
                    "SET last_modified = 0 WHERE media_id=" + media.getMediaId();
            database.execSQL(sql);

            database.setTransactionSuccessful();

        } catch (Throwable e) {

            BYLogger.log(this.getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, "Couldn't update medias " + ExceptionUtils.getStackTrace(e));

        } finally {

            database.endTransaction();
        }
    }

    /**
     * Updates each media by media_id in one transaction. Any failure is logged and not rethrown,
     * and because the success mark is never reached, every update in the batch is rolled back.
     */
    public void updateMedias(List<BYMedia> medias) {

        BYMediaRowMapper mediaRowMapper = new BYMediaRowMapper();
        database.beginTransaction();

        try {

            for (BYMedia media : medias) {

                super.updateEntity("by_media", media, mediaRowMapper, "media_id = ?", new String[] {media.getMediaId() + ""});
            }

            database.setTransactionSuccessful();

        } catch (Throwable e) {

            BYLogger.log(this.getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, "Couldn't update medias " + ExceptionUtils.getStackTrace(e));

        } finally {

            database.endTransaction();
        }
    }

    /**
     * Clears changed flags through the base class for this table only.
     */
    public void removeChangedFlags() {

        super.removeChangedFlags("by_media");
    }

    public void removeDeletedChangedFlags() {

        super.removeChangedFlagsByDeleted("by_media");
    }

    /**
     * A null media is ignored. Flags and timestamp are set on the object, the binary is removed,
     * and then the row is written. Because updateMedia opens its own nested transaction, a failure
     * there rolls back this outer one too. A deleted file is not restored by a rollback.
     */
    public void setMediaOnDeleted(BYMedia media) {

        if(media == null){

            return;
        }

        database.beginTransaction();

        try{

            media.setChanged(true);
            media.setLastModified(System.currentTimeMillis());
            media.setDeleted(true);
            deleteDataFromFileSystem(media);

            updateMedia(media);

            database.setTransactionSuccessful();

        } catch (Throwable e) {

            BYLogger.log(this.getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, "Couldn't delete(update) filecards" + ExceptionUtils.getStackTrace(e));
        } finally {

            // Ends the transaction only while the database is open and held by this thread, so a
            // failure that closed the database or released the lock does not make endTransaction
            // throw.
            if(database.isOpen() && database.isDbLockedByCurrentThread())
                database.endTransaction();
        }
    }

    /**
     * Removes every lobby row from the table and leaves files on disk untouched. Errors are logged
     * and the transaction rolls back.
     */
    private void deleteMediasWithLobbyId() {

        database.beginTransaction();
        String sql = "DELETE FROM by_media WHERE lobby_id IS NOT NULL";

        try {

            this.executeSql(sql);

            database.setTransactionSuccessful();

        } catch (Exception e) {

            BYLogger.log(this.getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, "Couldn't delete Media from Database: " + ExceptionUtils.getStackTrace(e));

        } finally {

            if(database.isOpen() && database.isDbLockedByCurrentThread()){

                database.endTransaction();
            }
        }

    }

    /**
     * First deletes binaries of lobby media whose cloud id is not also used by a non-lobby row, so
     * files shared with regular content survive. It then drops all lobby rows.
     */
    public void deleteMediaAndFileFromGame() {

        String sql = "SELECT media_id, fk_filecard_id,fk_lesson_id, media_cloud_id, filename, type, original_name, last_modified, changed, deleted, lobby_id, src FROM by_media m WHERE lobby_id NOT NULL AND media_cloud_id NOT IN (SELECT media_cloud_id FROM by_media WHERE lobby_id IS NULL AND media_cloud_id IS NOT NULL)";

        List<BYMedia> medias = super.loadEntities(sql, null, new BYMediaRowMapper());

        for (BYMedia media : medias){

            deleteDataFromFileSystem(media);
        }

        deleteMediasWithLobbyId();
    }

    /**
     * Builds the vocab media lookup, where the filename prefix picks the card side:
     * "question_a.png" maps to QUESTION and "answer_b.mp3" to ANSWER. Any other name gives a NULL
     * content_type, which makes valueOf throw. That stops the loop, logs the error, and returns
     * the map filled so far.
     */
    public BYVocabMedia vocabMedia(long filecardId) {

        BYVocabMedia mediaNameMap = new BYVocabMedia();

        String sql = "SELECT by_media.type, by_media.filename, CASE WHEN by_media.filename LIKE 'question_%' THEN 'QUESTION' " +
                "WHEN by_media.filename LIKE 'answer_%' THEN 'ANSWER' END AS content_type " +
                "FROM by_media, by_filecard WHERE by_media.deleted = 0 AND by_media.fk_filecard_id =" + filecardId;

        try {

            Cursor c = this.database.rawQuery(sql, null);

            try {

                while (c.moveToNext()) {

                    mediaNameMap.setMediaData(VocabCardState.valueOf(
                            c.getString(c.getColumnIndex("content_type"))),
                            MediaType.valueOf(c.getString(c.getColumnIndex("type"))),
                            c.getString(c.getColumnIndex("filename"))
                    );

                }
            } finally {
                // The cursor is closed even when a row fails to parse, before the outer catch logs
                // the error.
                c.close();
            }

        } catch (Exception e) {

            BYLogger.log(this.getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, "mediaNameMap  " + ExceptionUtils.getStackTrace(e));
        }
        return mediaNameMap;
    }
}
