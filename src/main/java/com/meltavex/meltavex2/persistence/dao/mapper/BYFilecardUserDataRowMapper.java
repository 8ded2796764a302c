/*
 * Maps per-card user data rows, which hold a favourite flag, the card id and a cloud id, to
 * BYFilecardUserData and back. Both write paths have side effects. Each copies the favourite flag
 * into the filecard table through the filecard DAO, and createNewContentValuesFrom also refreshes
 * the favourites count in the statistics overview. Calling them therefore writes to the database
 * even if the returned values or bindings are never used.
 */
package com.meltavex.meltavex2.persistence.dao.mapper;

import android.content.ContentValues;
import android.database.Cursor;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.model.BYFilecard;
import com.meltavex.meltavex2.model.BYFilecardUserData;

import net.sqlcipher.database.SQLiteStatement;

public class BYFilecardUserDataRowMapper extends BYContentRowMapper implements BYRowMapper<BYFilecardUserData> {

    private static final String COLUMN_FAVOURITE = "favourite";
    private static final String COLUMN_FK_FILECARD_ID = "fk_filecard_id";
    private static final String COLUMN_FILECARD_USER_DATA_CLOUD_ID = "filecard_user_data_cloud_id";

    @Override
    public BYFilecardUserData createNewEntityFrom(Cursor c) {
        BYFilecardUserData filecardUserData = new BYFilecardUserData();

        int favourite = c.getInt(c.getColumnIndex(COLUMN_FAVOURITE));
        Long fking_filecard_id = c.getLong(c.getColumnIndex(COLUMN_FK_FILECARD_ID));
        Long cloudId = c.getLong(c.getColumnIndex(COLUMN_FILECARD_USER_DATA_CLOUD_ID));

        // Only a stored 1 counts as favourite, so any other value, such as 2, maps to false,
        // unlike the non-zero rule used for flags in the filecard mapper.
        filecardUserData.setFavourite(favourite == 1);
        filecardUserData.setFilecardId(fking_filecard_id);
        filecardUserData.setCloudId(cloudId);

        mapObjectValues(c, filecardUserData);
        return filecardUserData;
    }

    @Override
    public ContentValues createNewContentValuesFrom(BYFilecardUserData object) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_FAVOURITE, object.isFavourite() ? 1 : 0);
        values.put(COLUMN_FK_FILECARD_ID, object.getFilecardId());
        values.put(COLUMN_FILECARD_USER_DATA_CLOUD_ID, object.getCloudId());

        // Runs before the values are returned, so the card's favourite column and the favourites
        // count change even if the later insert or update using these values does not happen.
        MeltaVex2.dataManager().getFilecardDAO().updateFavouriteColumn(object.getFilecardId(),
                object.isFavourite());
        MeltaVex2.dataManager().getStatisticsOverviewDAO().updateFavouritesCardCount();
        putObjectValues(values, object);

        return values;
    }

    /**
     * Binds positions 2 to 7: 2 last modified, 3 deleted, 4 changed, 5 favourite, 6 local filecard
     * id, 7 cloud id or NULL.
     */
    public void bindDataToStatement(BYFilecardUserData data,
                                    SQLiteStatement insertStatementFilecardUserData) {
        insertStatementFilecardUserData.bindLong(2, data.getLastModified());
        insertStatementFilecardUserData.bindLong(3, data.isDeleted() ? 1 : 0);
        insertStatementFilecardUserData.bindLong(4, data.isChanged() ? 1 : 0);
        insertStatementFilecardUserData.bindLong(5, data.isFavourite() ? 1 : 0);

        // When the data carries a positive filecard cloud id, the local card is looked up by that
        // cloud id, and its local id is both updated and bound. Otherwise the local filecard id
        // already on the data is used as is.
        if (data.getFilecardCloudId() != null && data.getFilecardCloudId() > 0) {
            BYFilecard foundFilecard = MeltaVex2.dataManager().getFilecardDAO()
                    .loadFilecardForCloudId(data.getFilecardCloudId());
            MeltaVex2.dataManager().getFilecardDAO()
                    .updateFavouriteColumn(foundFilecard.getFilecardId(), data.isFavourite());
            insertStatementFilecardUserData.bindLong(6, foundFilecard.getFilecardId());
        } else {
            MeltaVex2.dataManager().getFilecardDAO()
                    .updateFavouriteColumn(data.getFilecardId(), data.isFavourite());
            insertStatementFilecardUserData.bindLong(6, data.getFilecardId());
        }

        if (data.getCloudId() != null) insertStatementFilecardUserData
                .bindLong(7, data.getCloudId());
        else insertStatementFilecardUserData.bindNull(7);
    }
}
