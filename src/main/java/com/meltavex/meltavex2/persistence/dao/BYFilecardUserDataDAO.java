/*
 * Stores a per-card user record (favourite flag, cloud ids, changed and deleted flags, timestamp)
 * in by_filecard_user_data, matched in practice by fk_filecard_id, and prepares it for sync.
 * Writes use replace or the base-class updateEntity, mostly inside a transaction that rolls back
 * when setTransactionSuccessful is not reached. Incoming sync data goes through
 * synchronizeFilecardUserData, which maps cloud card ids to local ids before saving. Outgoing data
 * comes from loadFilecardUserDataList(true) and sendFilecardUserDataForSync.
 * resolveInconsistentStates aligns deleted flags with the cards and copies favourites into
 * by_filecard.
 */
package com.meltavex.meltavex2.persistence.dao;

import android.database.Cursor;
import android.util.Log;

import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.meltavex.meltavex2.model.BYFilecardUserData;
import com.meltavex.meltavex2.persistence.dao.mapper.BYFilecardUserDataRowMapper;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class BYFilecardUserDataDAO extends BYDAOAbstract {

    private static final String SQL_SELECT_FILECARD_USER_DATA = "SELECT * FROM by_filecard_user_data";

    /**
     * Lists only rows that already have a user-data cloud id, paired with their last_modified.
     */
    private static final String SQL_SELECT_FILECARD_USER_DATA_FOR_SYNC = "SELECT fua.filecard_user_data_cloud_Id, fua.last_modified " +
            " FROM by_filecard_user_data fua, by_filecard f " +
            " WHERE fua.fk_filecard_id = f.filecard_id AND fua.filecard_user_data_cloud_Id IS NOT NULL";

    public BYFilecardUserDataDAO(SQLiteDatabase database) {
        super(database);
    }

    public void saveFilecardUserDataList(List<BYFilecardUserData> filecardUserDataList) {

        BYFilecardUserDataRowMapper rowMapper = new BYFilecardUserDataRowMapper();
        // All rows share one transaction, so a failure on any item rolls back every earlier
        // replace in the list.
        database.beginTransaction();
        try {
            for (BYFilecardUserData filecardUserData : filecardUserDataList) {
                // replace deletes any row that conflicts on a unique key and inserts a new one, so
                // saving twice for the same key keeps a single row.
                Long id = database.replace("by_filecard_user_data", null, rowMapper.createNewContentValuesFrom(filecardUserData));
                // A non-positive id means the replace did not produce a row, and the object keeps
                // its old id.
                if (id != null && id > 0) {
                    filecardUserData.setUserDataId(id);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            BYLogger.log(getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, "Couldn't save filecard user data" + ExceptionUtils.getStackTrace(e));
            // The exception is rethrown after logging, so the caller sees the failure, and the
            // finally block still ends (and rolls back) the transaction.
            throw e;
        } finally {
            database.endTransaction();
        }
    }

    public void saveFilecardUserData(BYFilecardUserData filecardUserData) {

        BYFilecardUserDataRowMapper rowMapper = new BYFilecardUserDataRowMapper();
        database.beginTransaction();
        try {
            Long id = database.replace("by_filecard_user_data", null, rowMapper.createNewContentValuesFrom(filecardUserData));
            if (id != null && id > 0) {
                filecardUserData.setUserDataId(id);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            BYLogger.log(getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, "Couldn't save filecard user data" + ExceptionUtils.getStackTrace(e));
            throw e;
        } finally {
            database.endTransaction();
        }
    }

    public BYFilecardUserData loadFilecardUserDataForFilecardId(long userDataId) {
        // Despite the parameter name, the value is compared with fk_filecard_id, so this behaves
        // exactly like loadFilecardUserDataForCardId.
        return loadEntity(SQL_SELECT_FILECARD_USER_DATA + " WHERE fk_filecard_id=?", new String[]{"" + userDataId},
                new BYFilecardUserDataRowMapper());
    }

    public BYFilecardUserData loadFilecardUserDataForCardId(long filecardId) {
        return loadEntity(SQL_SELECT_FILECARD_USER_DATA + " WHERE fk_filecard_id=?", new String[]{"" + filecardId},
                new BYFilecardUserDataRowMapper());
    }

    private List<BYFilecardUserData> loadFilecardUserDataList() {
        return loadEntities(SQL_SELECT_FILECARD_USER_DATA, null,
                new BYFilecardUserDataRowMapper());
    }

    public List<BYFilecardUserData> loadFilecardUserDataList(boolean loadForDataSync) {
        if (loadForDataSync) {
            // The anonymous mapper reads positions 1 and 2, so filecard_cloud_id and
            // filecard_user_data_cloud_id must stay at those columns.
            return loadEntities("SELECT fk_filecard_id, filecard_cloud_id, fs.filecard_user_data_cloud_id, fs.favourite, fs.changed, fs.last_modified, fs.deleted" +
                            " FROM by_filecard f, by_filecard_user_data fs" +
                            " WHERE f.filecard_id = fs.fk_filecard_id AND fs.changed = 1",
                    null,
                    new BYFilecardUserDataRowMapper() {
                        @Override
                        public BYFilecardUserData createNewEntityFrom(Cursor cursor) {
                            BYFilecardUserData filecardUserData = super.createNewEntityFrom(cursor);

                            filecardUserData.setFilecardCloudId(cursor.getLong(1));
                            filecardUserData.setCloudId(cursor.getLong(2));

                            return filecardUserData;
                        }
                    });
        } else {
            return loadFilecardUserDataList();
        }
    }

    public boolean loadFavouriteByCardId(long cardId) {

        boolean ret = false;

        try {
            net.sqlcipher.Cursor cursor = database.rawQuery("SELECT favourite FROM by_filecard_user_data WHERE fk_filecard_Id = ?", new String[]{"" + cardId});
            // Only the first matching row is read; no row, or any value other than 1, yields
            // false.
            if (cursor.moveToFirst()) {
                int favourite = cursor.getInt(cursor.getColumnIndex("favourite"));
                ret = (favourite == 1) ? true : false;
            }
            cursor.close();
        } catch (SQLiteException e) {
            Log.e("BYSynchronizerService", "loadFavouriteByCardId: ", e);
            throw e;
        }

        return ret;

    }

    public void sendFilecardUserDataForSync(OutputStream oStream) throws Exception {
        writeFieldsForSyncToOutputStream(oStream, SQL_SELECT_FILECARD_USER_DATA_FOR_SYNC, new String[]{"filecarduserdata", "cloudID", "lastModified"});
    }

    public void updateFilecardUserData(List<BYFilecardUserData> fileCardUserDatas) {
        try {
            // The items are updated one by one without a transaction; an exception is logged and
            // swallowed, so items after the failing one are skipped and the caller is not told.
            for (BYFilecardUserData fileCardUserData : fileCardUserDatas) {
                updateEntity("by_filecard_user_data",
                        fileCardUserData,
                        new BYFilecardUserDataRowMapper(),
                        "fk_filecard_Id = ?",
                        new String[]{"" + fileCardUserData.getFilecardId()});
            }
        } catch (Exception e) {
            BYLogger.log(getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, "Couldn't update filecard user data:" + ExceptionUtils.getStackTrace(e));
        }
    }

    public void updateFilecardUserData(BYFilecardUserData fileCardUserData) {
        BYFilecardUserDataRowMapper rowMapper = new BYFilecardUserDataRowMapper();
        database.beginTransaction();
        try {
            updateEntity("by_filecard_user_data",
                    fileCardUserData,
                    rowMapper,
                    "fk_filecard_id = ?",
                    new String[]{"" + fileCardUserData.getFilecardId()});
            // Failures are logged but not rethrown, so the caller cannot tell whether the
            // rolled-back update happened.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            BYLogger.log(getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, "Couldn't update filecard user data:" + ExceptionUtils.getStackTrace(e));
        } finally {
            database.endTransaction();
        }
    }

    public void synchronizeFilecardUserData(List<BYFilecardUserData> dataset, Map<Long, Long> fileCardIdMap) {
        List<BYFilecardUserData> erroneous = new ArrayList<BYFilecardUserData>();
        for (BYFilecardUserData userData : dataset) {
            // Entries marked deleted on the incoming side are discarded, not applied locally.
            if (userData.isDeleted()) {
                erroneous.add(userData);
                continue;
            }

            // Cloud card ids are turned into local card ids through the map. For example, with 3
            // entries where one is deleted and one has an unmapped cloud id, only 1 entry is
            // saved.
            Long filecardId = fileCardIdMap.get(userData.getFilecardCloudId());
            if (filecardId != null) {
                userData.setFilecardId(filecardId);
            } else {
                erroneous.add(userData);
                BYLogger.log(getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.d, "Couldn't find the filecard with cloudId: " + userData.getFilecardCloudId() + " on the local system.");
            }
        }
        // This changes the caller's list: afterwards it holds only the entries that were saved.
        dataset.removeAll(erroneous);
        if (!dataset.isEmpty()) {
            saveFilecardUserDataList(dataset);
        }
    }

    public void resolveInconsistentStates() {
        try {
            // Marks user data as deleted when its card is deleted. Setting changed and a fresh
            // last_modified makes the correction go out with the next sync.
            database.execSQL("UPDATE by_filecard_user_data SET deleted = 1, changed = 1, last_modified = ?  " +
                            "WHERE deleted = 0 AND fk_filecard_id IN (SELECT filecard_id FROM by_filecard WHERE deleted = 1)",
                    new String[]{"" + System.currentTimeMillis()});
            // This is the reverse case: user data comes back when its card is not deleted, so the
            // two statements never touch the same row.
            database.execSQL("UPDATE by_filecard_user_data SET deleted = 0, changed = 1, last_modified = ?  " +
                            "WHERE deleted = 1 AND fk_filecard_id IN (SELECT filecard_id FROM by_filecard WHERE deleted = 0)",
                    new String[]{"" + System.currentTimeMillis()});
            // In the correlated subquery, filecard_id refers to the outer by_filecard row. Cards
            // without a user-data row get favourite 0, and deleted user-data rows are copied as
            // well.
            database.execSQL("UPDATE by_filecard SET favourite = IFNULL( (SELECT favourite FROM by_filecard_user_data WHERE filecard_id = fk_filecard_id), 0)");
        } catch (Exception e) {
            // The statements do not share a transaction, so statements that ran before a failure
            // stay applied.
            BYLogger.log(getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, "Resolve inconsistent states failed:" + e.getMessage());
        }
    }

    public void favouriteFilecard(long myCardId, boolean value) {
        BYFilecardUserData filecardUserData = loadFilecardUserDataForCardId(myCardId);

        // A missing record is first inserted with default values so that it has a row for the
        // update below to match.
        if (filecardUserData == null) {
            filecardUserData = new BYFilecardUserData();
            filecardUserData.setFilecardId(myCardId);
            saveFilecardUserData(filecardUserData);
        }

        filecardUserData.setFavourite(value);
        filecardUserData.setChanged(true);
        filecardUserData.setLastModified(System.currentTimeMillis());

        // The update matches on fk_filecard_id, so it works whether the record was loaded or just
        // created.
        updateFilecardUserData(filecardUserData);
    }
}
