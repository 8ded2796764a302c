package com.meltavex.meltavex2.persistence.dao;

import android.content.ContentValues;

import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.meltavex.meltavex2.model.BYAnswerStatisticsDetails;
import com.meltavex.meltavex2.persistence.dao.mapper.BYMapperObjectToContentValue;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * DAO for by_answer_statistics_details: per answer the box of the card, whether the card was
 * learned for the first time, and the learn session. Keyed by the uuid of the answer statistic.
 */
public class BYAnswerStatisticsDetailsDAO extends BYDAOAbstract {

    public static final String COLUMN_ANSWER_STATISTICS_UUID = "answer_statistics_uuid";
    public static final String COLUMN_BOX = "box";
    public static final String COLUMN_FIRST_LEARNED = "first_learned";
    public static final String COLUMN_LEARN_SESSION_ID = "learn_session_id";

    /**
     * An unknown first-learned state stays NULL.
     */
    private static final BYMapperObjectToContentValue<BYAnswerStatisticsDetails> MAPPER =
            new BYMapperObjectToContentValue<BYAnswerStatisticsDetails>() {
                @Override
                public ContentValues createNewContentValuesFrom(BYAnswerStatisticsDetails details) {
                    ContentValues cv = new ContentValues();
                    cv.put(COLUMN_ANSWER_STATISTICS_UUID, details.getAnswerStatisticUuid());
                    cv.put(COLUMN_BOX, details.getBox());
                    if (details.getFirstLearned() != null) {
                        cv.put(COLUMN_FIRST_LEARNED, details.getFirstLearned() ? 1 : 0);
                    } else {
                        cv.putNull(COLUMN_FIRST_LEARNED);
                    }
                    cv.put(COLUMN_LEARN_SESSION_ID, details.getLearnSessionUuid());
                    return cv;
                }
            };

    public BYAnswerStatisticsDetailsDAO(SQLiteDatabase database) {
        super(database);
    }

    /**
     * Like the answer statistic itself, the details are written with replace(), so saving them
     * twice for one answer leaves one row. A failure is logged and rethrown, and the write is
     * rolled back.
     */
    public void saveAnswerStatisticsDetails(BYAnswerStatisticsDetails details) {
        database.beginTransaction();
        try {
            database.replace("by_answer_statistics_details", null, MAPPER.createNewContentValuesFrom(details));
            database.setTransactionSuccessful();
        } catch (Exception e) {
            BYLogger.log(getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e,
                    "Couldn't save answer statistics details " + ExceptionUtils.getStackTrace(e));
            throw e;
        } finally {
            database.endTransaction();
        }
    }
}
