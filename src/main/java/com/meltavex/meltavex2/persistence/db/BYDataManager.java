/*
 * Opens one SQLCipher-encrypted database file and creates its schema from a SQL asset when the
 * stored user_version is below DATABASE_VERSION. It hands out DAOs that are built lazily over that
 * single connection. The constructor calls open(), so a new manager is either usable or has
 * thrown. close() drops the connection together with every cached DAO, and the next getter after
 * open() or reopen() builds a fresh one on the new connection. Every public method except the
 * constructor synchronizes on the manager, so the lazy null checks and the open/close pair do not
 * interleave across threads.
 */
package com.meltavex.meltavex2.persistence.db;

import android.content.Context;

import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.meltavex.meltavex2.persistence.dao.BYAnswerStatisticsDAO;
import com.meltavex.meltavex2.persistence.dao.BYAnswerStatisticsDetailsDAO;
import com.meltavex.meltavex2.persistence.dao.BYCategoryDAO;
import com.meltavex.meltavex2.persistence.dao.BYCategoryDAOKt;
import com.meltavex.meltavex2.persistence.dao.BYDAOException;
import com.meltavex.meltavex2.persistence.dao.BYEpubConfigDao;
import com.meltavex.meltavex2.persistence.dao.BYFilecardDAO;
import com.meltavex.meltavex2.persistence.dao.BYFilecardDaoKt;
import com.meltavex.meltavex2.persistence.dao.BYFilecardLearnMethodDAO;
import com.meltavex.meltavex2.persistence.dao.BYFilecardStatisticsDAO;
import com.meltavex.meltavex2.persistence.dao.BYFilecardUserDataDAO;
import com.meltavex.meltavex2.persistence.dao.BYGlossaryDAO;
import com.meltavex.meltavex2.persistence.dao.BYLearnHistoryDAO;
import com.meltavex.meltavex2.persistence.dao.BYLearnSelectionDAO;
import com.meltavex.meltavex2.persistence.dao.BYLearnSessionStatisticDAO;
import com.meltavex.meltavex2.persistence.dao.BYLessonDAO;
import com.meltavex.meltavex2.persistence.dao.BYLessonDAOKt;
import com.meltavex.meltavex2.persistence.dao.BYMediaDAO;
import com.meltavex.meltavex2.persistence.dao.BYPieChartStatisticsDAO;
import com.meltavex.meltavex2.persistence.dao.BYPredictionFeatureDAO;
import com.meltavex.meltavex2.persistence.dao.BYPredictionLessonDAO;
import com.meltavex.meltavex2.persistence.dao.BYPredictionOffsetDAO;
import com.meltavex.meltavex2.persistence.dao.BYPredictionWeightDAO;
import com.meltavex.meltavex2.persistence.dao.BYSettingsDAO;
import com.meltavex.meltavex2.persistence.dao.BYStatisticsOverviewDAO;
import com.meltavex.meltavex2.persistence.dao.BYTodosDAO;
import com.meltavex.meltavex2.persistence.dao.BYUserDAO;
import com.meltavex.meltavex2.ui.preferences.BYSharedPreferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * Owns the encrypted app database {@value #DATABASE_NAME} and hands out its DAOs. All DAOs share
 * the one open {@link SQLiteDatabase}; each is created on first use and kept until the manager
 * is closed. On the first open the schema and its seed rows are created from the asset
 * {@value #SCHEMA_ASSET}.
 */
public class BYDataManager {

    /**
     * Log tag for every message written here: the fully qualified class name.
     */
    private static final String TAG = BYDataManager.class.getName();

    /**
     * File name in {@link Context#getDatabasePath(String)}; the backup upload sends this file.
     */
    public static final String DATABASE_NAME = "bydatabase.db";

    /**
     * Schema version, kept in the database's user_version. 0 means the schema is not created yet.
     */
    public static final int DATABASE_VERSION = 1;

    /**
     * Schema file in the app's assets: statements end with ";" at a line end, comment lines
     * start with "--".
     */
    public static final String SCHEMA_ASSET = "schema.sql";

    /**
     * Key given to openOrCreateDatabase on every open; an encrypted file can only be opened again
     * with the key it was created with.
     */
    private static final String PASSPHRASE = "MeltaVex2-bydatabase";

    /**
     * The application context when one exists, so the manager does not keep the caller's activity
     * alive.
     */
    private final Context context;

    /**
     * Set only by open() after setup has succeeded and cleared only by close(); null means closed.
     */
    private SQLiteDatabase database;

    /**
     * Each DAO field stays null until its getter first runs and is reset by close(), so a non-null
     * field always belongs to the current connection.
     */
    private BYAnswerStatisticsDAO answerStatisticsDAO;
    private BYAnswerStatisticsDetailsDAO answerStatisticsDetailsDAO;
    private BYCategoryDAO categoryDAO;
    private BYCategoryDAOKt categoryDAOKt;
    private BYEpubConfigDao epubConfigDAO;
    private BYFilecardDAO filecardDAO;
    private BYFilecardDaoKt filecardDaoKt;
    private BYFilecardLearnMethodDAO filecardLearnMethodDAO;
    private BYFilecardStatisticsDAO filecardStatisticsDAO;
    private BYFilecardUserDataDAO filecardUserDataDAO;
    private BYGlossaryDAO glossaryDAO;
    /**
     * The glossary DAO reads the language once, in its constructor; it is rebuilt when the
     * language has changed since.
     */
    private String glossaryLanguage;
    private BYLearnHistoryDAO learnHistoryDAO;
    private BYLearnSelectionDAO learnSelectionDAO;
    private BYLearnSessionStatisticDAO learnSessionStatisticDAO;
    private BYLessonDAO lessonDAO;
    private BYLessonDAOKt lessonDAOKt;
    private BYMediaDAO mediaDAO;
    private BYPieChartStatisticsDAO pieChartStatisticsDAO;
    private BYPredictionFeatureDAO predictionFeatureDAO;
    private BYPredictionLessonDAO predictionLessonDAO;
    private BYPredictionOffsetDAO predictionOffsetDAO;
    private BYPredictionWeightDAO predictionWeightDAO;
    private BYSettingsDAO settingsDAO;
    private BYStatisticsOverviewDAO statisticsOverviewDAO;
    private BYTodosDAO todosDAO;
    private BYUserDAO userDAO;

    /**
     * Opens the database, creating it on the first start.
     *
     * @throws IllegalStateException if the database cannot be opened or set up
     */
    public BYDataManager(Context context) {
        // getApplicationContext() can return null; the given context is then used instead.
        Context applicationContext = context.getApplicationContext();
        this.context = applicationContext != null ? applicationContext : context;
        open();
    }

    /**
     * Opens the database file if it is not open yet. A new file gets the schema and the seed rows
     * in one transaction, so a failed setup leaves no half-made schema behind.
     *
     * @throws IllegalStateException if the database cannot be opened or set up
     */
    public synchronized void open() {
        // Makes a second open() a no-op while the connection is open.
        if (isOpen()) {
            return;
        }
        // Loads SQLCipher's native libraries, which must be in place before the first database
        // call; this runs on every open that gets this far.
        SQLiteDatabase.loadLibs(context);
        File file = context.getDatabasePath(DATABASE_NAME);
        File directory = file.getParentFile();
        // A failed mkdirs is only logged; openOrCreateDatabase is still attempted.
        if (directory != null && !directory.isDirectory() && !directory.mkdirs()) {
            BYLogger.log(TAG, BYLogSettings.Module.DB, BYLogSettings.Level.e, "Could not create " + directory);
        }
        // Creates an empty file with the passphrase when none exists; the null factory selects the
        // default cursor class.
        SQLiteDatabase openedDatabase = SQLiteDatabase.openOrCreateDatabase(file, PASSPHRASE, (SQLiteDatabase.CursorFactory) null);
        try {
            // The user_version of a fresh file is 0. With DATABASE_VERSION 1 the test 0 < 1 runs
            // createSchema, which stores 1; on later opens 1 < 1 is false and the existing tables
            // are kept.
            if (openedDatabase.getVersion() < DATABASE_VERSION) {
                createSchema(openedDatabase);
            }
        } catch (BYDAOException | RuntimeException e) {
            BYLogger.log(TAG, BYLogSettings.Module.DB, BYLogSettings.Level.e, "Could not set up the database: " + ExceptionUtils.getStackTrace(e));
            openedDatabase.close();
            throw new IllegalStateException("Could not set up " + DATABASE_NAME, e);
        }
        // Assigned only now, so no getter can reach a database whose schema setup failed.
        database = openedDatabase;
        BYLogger.log(TAG, BYLogSettings.Module.DB, BYLogSettings.Level.i, "Opened " + file.getName() + " (version " + database.getVersion() + ")");
    }

    /**
     * Closes the database and drops all DAOs; they are built again on the database opened next.
     * Data written so far stays in the file.
     */
    public synchronized void close() {
        // The cached DAOs are built on the connection being closed, so they are cleared with it
        // and rebuilt by their getters after the next open().
        answerStatisticsDAO = null;
        answerStatisticsDetailsDAO = null;
        categoryDAO = null;
        categoryDAOKt = null;
        epubConfigDAO = null;
        filecardDAO = null;
        filecardDaoKt = null;
        filecardLearnMethodDAO = null;
        filecardStatisticsDAO = null;
        filecardUserDataDAO = null;
        glossaryDAO = null;
        // Cleared with glossaryDAO so the language check in getGlossaryDAO starts from nothing.
        glossaryLanguage = null;
        learnHistoryDAO = null;
        learnSelectionDAO = null;
        learnSessionStatisticDAO = null;
        lessonDAO = null;
        lessonDAOKt = null;
        mediaDAO = null;
        pieChartStatisticsDAO = null;
        predictionFeatureDAO = null;
        predictionLessonDAO = null;
        predictionOffsetDAO = null;
        predictionWeightDAO = null;
        settingsDAO = null;
        statisticsOverviewDAO = null;
        todosDAO = null;
        userDAO = null;
        // Because of the null check, a repeated close(), or a close() after a failed open(),
        // changes nothing beyond the DAO fields.
        if (database != null) {
            // The handle may already be closed, in which case only the reference is dropped.
            if (database.isOpen()) {
                database.close();
            }
            database = null;
        }
    }

    /**
     * Closes the database and opens the file again, as a new start of the app would.
     */
    public synchronized void reopen() {
        // close() must come first because open() returns early while a connection is open. Any DAO
        // fetched before this call still holds the old connection, so callers must fetch DAOs
        // again afterwards.
        close();
        open();
    }

    /**
     * Both checks are needed: the field can be non-null while the handle itself has been closed.
     */
    public synchronized boolean isOpen() {
        return database != null && database.isOpen();
    }

    /**
     * The open database all DAOs work on.
     *
     * @throws IllegalStateException if the manager is closed
     */
    public synchronized SQLiteDatabase getDatabase() {
        // Every DAO getter builds through here, so on a closed manager they throw instead of
        // creating a DAO over no connection; nothing reopens automatically.
        if (!isOpen()) {
            throw new IllegalStateException(DATABASE_NAME + " is closed");
        }
        return database;
    }

    /**
     * Runs the statements of the schema asset and stores {@link #DATABASE_VERSION}.
     */
    private void createSchema(SQLiteDatabase db) throws BYDAOException {
        // The asset is read fully before the transaction starts, so a read failure throws before
        // anything touches the database.
        List<String> statements = readSchemaStatements();
        db.beginTransaction();
        try {
            for (String statement : statements) {
                db.execSQL(statement);
            }
            // The version is set inside the same transaction, so it is committed only together
            // with all tables. If any statement throws, endTransaction() without
            // setTransactionSuccessful() rolls everything back and user_version stays 0, so the
            // next open tries again.
            db.setVersion(DATABASE_VERSION);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        BYLogger.log(TAG, BYLogSettings.Module.DB, BYLogSettings.Level.i, "Created schema with " + statements.size() + " statements");
    }

    /**
     * Reads the schema asset, drops the comment lines and splits it at the semicolons.
     */
    private List<String> readSchemaStatements() throws BYDAOException {
        StringBuilder sql = new StringBuilder();
        // UTF-8 is named explicitly so reading the asset does not depend on the device's default
        // charset.
        try (InputStream in = context.getAssets().open(SCHEMA_ASSET);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, Charset.forName("UTF-8")))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Only whole lines whose trimmed text starts with "--" are dropped. "  -- users"
                // goes, but the note in "CREATE TABLE a (x); -- note" stays and becomes the start
                // of the next piece after the split.
                if (!line.trim().startsWith("--")) {
                    sql.append(line).append('\n');
                }
            }
        } catch (IOException e) {
            // Turned into the checked BYDAOException, which open() catches and rethrows as
            // IllegalStateException.
            throw new BYDAOException("Could not read the schema asset " + SCHEMA_ASSET, e);
        }
        List<String> statements = new ArrayList<>();
        // Splits at every ';' left in the text, so each statement must hold no semicolon of its
        // own. Example: "A;\n\nB;\n" gives "A", "\n\nB" and "\n"; trimming yields A and B, and the
        // blank tail is dropped.
        for (String statement : sql.toString().split(";")) {
            if (!statement.trim().isEmpty()) {
                statements.add(statement.trim());
            }
        }
        return statements;
    }

    /**
     * All DAO getters follow this pattern: the first call builds the DAO on the current
     * connection, and later calls return the same instance until close(). Because the getter is
     * synchronized, two threads making the first call get one shared instance.
     */
    public synchronized BYAnswerStatisticsDAO getAnswerStatisticsDAO() {
        if (answerStatisticsDAO == null) {
            answerStatisticsDAO = new BYAnswerStatisticsDAO(getDatabase());
        }
        return answerStatisticsDAO;
    }

    public synchronized BYAnswerStatisticsDetailsDAO getAnswerStatisticsDetailsDAO() {
        if (answerStatisticsDetailsDAO == null) {
            answerStatisticsDetailsDAO = new BYAnswerStatisticsDetailsDAO(getDatabase());
        }
        return answerStatisticsDetailsDAO;
    }

    public synchronized BYCategoryDAO getCategoryDAO() {
        if (categoryDAO == null) {
            categoryDAO = new BYCategoryDAO(getDatabase());
        }
        return categoryDAO;
    }

    /**
     * The Kt variant is a separate object with its own cache field, built on the same connection
     * as the one from getCategoryDAO().
     */
    public synchronized BYCategoryDAOKt getCategoryDAOKt() {
        if (categoryDAOKt == null) {
            categoryDAOKt = new BYCategoryDAOKt(getDatabase());
        }
        return categoryDAOKt;
    }

    public synchronized BYEpubConfigDao getEpubConfigDAO() {
        if (epubConfigDAO == null) {
            epubConfigDAO = new BYEpubConfigDao(getDatabase());
        }
        return epubConfigDAO;
    }

    public synchronized BYFilecardDAO getFilecardDAO() {
        if (filecardDAO == null) {
            filecardDAO = new BYFilecardDAO(getDatabase());
        }
        return filecardDAO;
    }

    public synchronized BYFilecardDaoKt getFilecardDaoKt() {
        if (filecardDaoKt == null) {
            filecardDaoKt = new BYFilecardDaoKt(getDatabase());
        }
        return filecardDaoKt;
    }

    public synchronized BYFilecardLearnMethodDAO getFilecardLearnMethodDAO() {
        if (filecardLearnMethodDAO == null) {
            filecardLearnMethodDAO = new BYFilecardLearnMethodDAO(getDatabase());
        }
        return filecardLearnMethodDAO;
    }

    public synchronized BYFilecardStatisticsDAO getFilecardStatisticsDAO() {
        if (filecardStatisticsDAO == null) {
            filecardStatisticsDAO = new BYFilecardStatisticsDAO(getDatabase());
        }
        return filecardStatisticsDAO;
    }

    public synchronized BYFilecardUserDataDAO getFilecardUserDataDAO() {
        if (filecardUserDataDAO == null) {
            filecardUserDataDAO = new BYFilecardUserDataDAO(getDatabase());
        }
        return filecardUserDataDAO;
    }

    /**
     * Built again when the app language has changed since the last call, so searches use the
     * current language.
     */
    public synchronized BYGlossaryDAO getGlossaryDAO() {
        // Read on every call, so a language change takes effect on the next call without close().
        String language = BYSharedPreferences.getLanguage();
        // Example: the DAO is cached for "de" and the language is now "en", so a new DAO is built
        // and "en" is stored; a further call with "en" returns that instance.
        if (glossaryDAO == null || !language.equals(glossaryLanguage)) {
            // The previous instance is only replaced here; a caller that kept it goes on using the
            // old language.
            glossaryDAO = new BYGlossaryDAO(getDatabase());
            glossaryLanguage = language;
        }
        return glossaryDAO;
    }

    public synchronized BYLearnHistoryDAO getLearnHistoryDAO() {
        if (learnHistoryDAO == null) {
            learnHistoryDAO = new BYLearnHistoryDAO(getDatabase());
        }
        return learnHistoryDAO;
    }

    public synchronized BYLearnSelectionDAO getLearnSelectionDAO() {
        if (learnSelectionDAO == null) {
            learnSelectionDAO = new BYLearnSelectionDAO(getDatabase());
        }
        return learnSelectionDAO;
    }

    public synchronized BYLearnSessionStatisticDAO getLearnSessionStatisticDAO() {
        if (learnSessionStatisticDAO == null) {
            learnSessionStatisticDAO = new BYLearnSessionStatisticDAO(getDatabase());
        }
        return learnSessionStatisticDAO;
    }

    public synchronized BYLessonDAO getLessonDAO() {
        if (lessonDAO == null) {
            lessonDAO = new BYLessonDAO(getDatabase());
        }
        return lessonDAO;
    }

    public synchronized BYLessonDAOKt getLessonDAOKt() {
        if (lessonDAOKt == null) {
            lessonDAOKt = new BYLessonDAOKt(getDatabase());
        }
        return lessonDAOKt;
    }

    public synchronized BYMediaDAO getMediaDAO() {
        if (mediaDAO == null) {
            mediaDAO = new BYMediaDAO(getDatabase());
        }
        return mediaDAO;
    }

    public synchronized BYPieChartStatisticsDAO getPieChartStatisticsDAO() {
        if (pieChartStatisticsDAO == null) {
            pieChartStatisticsDAO = new BYPieChartStatisticsDAO(getDatabase());
        }
        return pieChartStatisticsDAO;
    }

    public synchronized BYPredictionFeatureDAO getPredictionFeatureDAO() {
        if (predictionFeatureDAO == null) {
            predictionFeatureDAO = new BYPredictionFeatureDAO(getDatabase());
        }
        return predictionFeatureDAO;
    }

    public synchronized BYPredictionLessonDAO getPredictionLessonDAO() {
        if (predictionLessonDAO == null) {
            predictionLessonDAO = new BYPredictionLessonDAO(getDatabase());
        }
        return predictionLessonDAO;
    }

    public synchronized BYPredictionOffsetDAO getPredictionOffsetDAO() {
        if (predictionOffsetDAO == null) {
            predictionOffsetDAO = new BYPredictionOffsetDAO(getDatabase());
        }
        return predictionOffsetDAO;
    }

    public synchronized BYPredictionWeightDAO getPredictionWeightDAO() {
        if (predictionWeightDAO == null) {
            predictionWeightDAO = new BYPredictionWeightDAO(getDatabase());
        }
        return predictionWeightDAO;
    }

    public synchronized BYSettingsDAO getSettingsDAO() {
        if (settingsDAO == null) {
            settingsDAO = new BYSettingsDAO(getDatabase());
        }
        return settingsDAO;
    }

    public synchronized BYStatisticsOverviewDAO getStatisticsOverviewDAO() {
        if (statisticsOverviewDAO == null) {
            statisticsOverviewDAO = new BYStatisticsOverviewDAO(getDatabase());
        }
        return statisticsOverviewDAO;
    }

    public synchronized BYTodosDAO getTodosDAO() {
        if (todosDAO == null) {
            todosDAO = new BYTodosDAO(getDatabase());
        }
        return todosDAO;
    }

    /**
     * Kept until close() like the other DAOs, independent of the language, unlike the glossary
     * DAO.
     */
    public synchronized BYUserDAO getUserDAO() {
        if (userDAO == null) {
            userDAO = new BYUserDAO(getDatabase());
        }
        return userDAO;
    }
}
