package com.meltavex.meltavex2.persistence.dao;

import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.meltavex.meltavex2.model.BYLearnSessionStatistic;
import com.meltavex.meltavex2.persistence.dao.mapper.BYLearnSessionStatisticRowMapper;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * DAO for by_learn_session_statistic, one row per learn session keyed by the session's uuid.
 */
public class BYLearnSessionStatisticDAO extends BYDAOAbstract {

    public BYLearnSessionStatisticDAO(SQLiteDatabase database) {
        super(database);
    }

    /**
     * The same statistic is saved at session start and again after every answer and rating.
     * replace() overwrites the row with the same learn_session_id, so a session keeps one row
     * holding its latest values. A failure is logged and rethrown, and the write is rolled back.
     */
    public void saveLearnSessionStatistic(BYLearnSessionStatistic learnSessionStatistic) {
        BYLearnSessionStatisticRowMapper mapper = new BYLearnSessionStatisticRowMapper();
        database.beginTransaction();
        try {
            database.replaceOrThrow("by_learn_session_statistic", null, mapper.createNewContentValuesFrom(learnSessionStatistic));
            database.setTransactionSuccessful();
        } catch (Exception e) {
            BYLogger.log(getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e,
                    "Couldn't save learn session statistic " + ExceptionUtils.getStackTrace(e));
            throw e;
        } finally {
            database.endTransaction();
        }
    }
}
