/*
 * Gives DAO subclasses shared helpers over one SQLCipher database handle passed in at
 * construction. The helpers read rows through cursor mappers into single entities, lists or a
 * uuid-keyed map, insert and update rows from ContentValues mappers, clear changed flags, run raw
 * statements, and stream query rows as JSON for sync. The read helpers catch and log failures and
 * return null, an empty result or a partial result. The insert, update, executeSql and
 * JSON-writing helpers log and rethrow. Subclasses build the SQL and choose the mappers, then call
 * these protected methods.
 */
package com.meltavex.meltavex2.persistence.dao;

import android.content.ContentValues;

import com.meltavex.meltavex2.exceptions.BYUnsupportedTypeException;
import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.meltavex.meltavex2.model.BYClozeInputItem;
import com.meltavex.meltavex2.model.BYFilecard;
import com.meltavex.meltavex2.persistence.dao.mapper.BYFilecardRowMapper;
import com.meltavex.meltavex2.persistence.dao.mapper.BYMapperCursorToObject;
import com.meltavex.meltavex2.persistence.dao.mapper.BYMapperObjectToContentValue;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * abstract DataAccessObject (DAO) for the establishing
 * a connection to a specified source of your choice.
 */
public abstract class BYDAOAbstract {

    /**
     * The tag carries the runtime subclass name, e.g.
     * "com.meltavex.meltavex2.persistence.dao.BYDAOAbstract(BYEpubConfigDao)", so one log filter
     * shows which DAO wrote the line.
     */
    private final String LOG_TAG = BYDAOAbstract.class.getName() + "(" + this.getClass().getSimpleName() + ")";

    /**
     * Only stores the handle; it is not opened, checked or closed here, so the caller owns its
     * lifecycle.
     */
    public BYDAOAbstract (final SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Shared by every helper below and used directly by subclasses, so each transaction begun in
     * this class or a subclass runs on this one connection.
     */
    protected SQLiteDatabase database;

    /**
     * executes a given byRawQuery and maps the result with a given byMapper,
     * in case of Exception or an empty result null will be returned.
     *
     * @param byRawQuery a String representing a valid byRawQuery
     * @param byArguments the argument for the byRawQuery
     * @param byMapper the byMapper implementation which creates an Entity from the Cursor of the result
     * @param <E>
     * @return the single result of the byRawQuery
     */
    protected <E> E loadEntity(final String byRawQuery, final String[] byArguments, final BYMapperCursorToObject<E> byMapper) {
        // Any failure inside loadEntities is logged there and yields an empty or partial list, so
        // a failing query ends up here as null or as the first row mapped before the error.
        final List<E> entityList = loadEntities(byRawQuery, byArguments, byMapper);
        if (entityList.isEmpty())
            return null;
        else {
            // Several matching rows are not treated as an error: for example, three rows give one
            // error log line and the first row in cursor order is returned.
            if (entityList.size() > 1)
                BYLogger.log(LOG_TAG, BYLogSettings.Module.DAO, BYLogSettings.Level.e, "loadEntity(): More than one result found!");
            return entityList.size() == 0 ? null : entityList.get(0);
        }
    }

    /**
     * Streams a JSON array with one object per row, shaped
     * [{"fields[0]":{"fields[1]":v1,...}},...]. Here fields[0] is only the wrapping key and
     * fields[j] names cursor column j-1, so fields needs at least one entry and the query must
     * return at least fields.length - 1 columns. For example, fields {"note","id","text"} and a
     * row (5,"hi") give {"note":{"id":5,"text":"hi"}}.
     */
    protected void writeFieldsForSyncToOutputStream(final OutputStream oStream, final String query, final String[] fields) throws Exception {

        final byte[] commaBinary = ",".getBytes(Charset.forName("UTF-8"));
        final byte[] dotBinary = ":".getBytes(Charset.forName("UTF-8"));
        final byte[] bracketOpenBinary = "[".getBytes(Charset.forName("UTF-8"));
        final byte[] bracketCloseBinary = "]".getBytes(Charset.forName("UTF-8"));
        final byte[] curlyOpenBinary = "{".getBytes(Charset.forName("UTF-8"));
        final byte[] curlyCloseBinary = "}".getBytes(Charset.forName("UTF-8"));
        final byte[] quotejmarksBinary = "\"".getBytes(Charset.forName("UTF-8"));
        // Built once per call because every row object starts with the same key, already wrapped
        // in quotes and followed by the colon.
        final byte[] typeBinary = ("\"" + fields[0] + "\":").getBytes(Charset.forName("UTF-8"));
        final int fieldCount = fields.length;

        // Written before the query runs, so if the query or a row fails, the stream already holds
        // this opening bracket and no closing one; the exception is then logged and rethrown.
        oStream.write(bracketOpenBinary);

        Cursor c = null;
        try {
            c = database.rawQuery(query, null);

            // The first row is written without a leading comma and every later row gets one, so no
            // trailing comma appears; an empty result leaves just "[]".
            if (c.moveToNext()) {
                addItem(fields, fieldCount, dotBinary, commaBinary, typeBinary, quotejmarksBinary, curlyOpenBinary, curlyCloseBinary, oStream, c);
                
                while (c.moveToNext()) {
                	oStream.write(commaBinary);
                	addItem(fields, fieldCount, dotBinary, commaBinary, typeBinary, quotejmarksBinary, curlyOpenBinary, curlyCloseBinary, oStream, c);
                }
            }

        } catch (Exception e) {
            BYLogger.log(this.getClass().getName(), BYLogSettings.Module.CLOUD, BYLogSettings.Level.e, "Could not get " + query + " " + ExceptionUtils.getStackTrace(e));
            throw e;
        } finally {
            if (c != null) {
                c.close();
            }
        }
        oStream.write(bracketCloseBinary);
    }

    /**
     * Writes only the row the cursor currently points at and never moves the cursor, so the caller
     * drives iteration; the same open brace starts both the outer object and the inner field
     * object.
     */
    private void addItem(final String[] fields, final int fieldCount, final byte[] dotBinary, final byte[] commaBinary, final byte[] typeBinary, final byte[] quotejmarksBinary, final byte[] bracketsClingOpenBinary, final byte[] bracketsClingCloseBinary, final OutputStream oStream, Cursor c) throws JSONException, IOException, BYUnsupportedTypeException {
        oStream.write(bracketsClingOpenBinary);
        oStream.write(typeBinary);
        oStream.write(bracketsClingOpenBinary);
        // Starts at 1 because fields[0] was already written as the outer key; the column index is
        // shifted down by one to match, and a comma follows every field except the last.
        for(int j = 1; j < fieldCount; j++) {
            //write Fieldname
            oStream.write(quotejmarksBinary);
            oStream.write(fields[j].getBytes(Charset.forName("UTF-8")));
            oStream.write(quotejmarksBinary);
            oStream.write(dotBinary);

            //write Value
            int colIndex = j-1;
            // Integers are written unquoted via getLong, so 64-bit values keep full precision.
            // Strings go through JSONObject.quote, which adds the surrounding quotes and escapes
            // characters such as quotes and backslashes.
            if (c.getType(colIndex) == Cursor.FIELD_TYPE_INTEGER) {
                oStream.write(String.valueOf(c.getLong(colIndex)).getBytes(Charset.forName("UTF-8")));
            } else if (c.getType(colIndex) == Cursor.FIELD_TYPE_STRING) {
                oStream.write(JSONObject.quote(c.getString(colIndex)).getBytes(Charset.forName("UTF-8")));
            } else if (c.getType(colIndex) == Cursor.FIELD_TYPE_NULL) {
                oStream.write("null".getBytes(Charset.forName("UTF-8")));
            } else {
                // Float, blob or any other column type aborts the whole stream, with the numeric
                // type code as the message.
                throw new BYUnsupportedTypeException(String.valueOf(c.getType(colIndex)));
            }

            //write Comma
            if(j < fieldCount-1)
                oStream.write(commaBinary);
        }

        // closes the inner fields object and the outer type object
        oStream.write(bracketsClingCloseBinary);
        oStream.write(bracketsClingCloseBinary);
    }

    /**
     * executes a given byRawQuery and maps the result with a given byMapper,
     * in case of Exception a empty List will be returned.
     *
     * @param byRawQuery a String representing a valid byRawQuery
     * @param byArguments the arguments for the byRawQuery
     * @param byMapper the byMapper implementation which creates an Entity from the Cursor of the result
     * @param <E>
     * @return a List of results for the byRawQuery
     */
    protected <E> List<E> loadEntities(final String byRawQuery, final String[] byArguments, final BYMapperCursorToObject<E> byMapper) {
        // Rows are appended as they are mapped, so an exception in the query, the cursor or the
        // mapper returns the rows collected so far. A query with no rows also returns an empty
        // list, so callers cannot tell the two cases apart.
        final List<E> entityList = new ArrayList<E>();
        Cursor c = null;
        try {
            c = database.rawQuery(byRawQuery, byArguments);
            while (c.moveToNext()) {
                entityList.add(byMapper.createNewEntityFrom(c));
            }
            c.close();
        } catch (Exception e) {
            // Arguments are joined only for the log line, each followed by ", ". For example,
            // {"3","x"} gives "3, x, ", and a null array logs an empty string.
            String args = "";
            if(byArguments != null)
                for (int i=0; i<byArguments.length; i++)
                    args += byArguments[i] +", ";
            BYLogger.log(this.getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, ExceptionUtils.getStackTrace(e) + "Could not load Entities: " + byRawQuery + System.getProperty("line.separator") + "Arguments: " + args);
            // Needed because the try block closes the cursor only when every row mapped without
            // error.
            if (c != null) {
                c.close();
            }
        }
        return entityList;
    }

    /**
     * Same flow as loadEntities but keyed by each item's uuid. A later row with an equal uuid
     * overwrites the earlier one, so the map can hold fewer items than the query returned rows.
     */
    protected Map<String, BYClozeInputItem> loadEntitiesToMap(final String byRawQuery, final String[] byArguments, final BYMapperCursorToObject<BYClozeInputItem> byMapper) {
        final Map<String, BYClozeInputItem> entityMap = new HashMap<>();
        Cursor c = null;
        try {
            c = database.rawQuery(byRawQuery, byArguments);
            while (c.moveToNext()) {
                BYClozeInputItem item = byMapper.createNewEntityFrom(c);
                entityMap.put(item.getUuid(), item);
            }
            c.close();
        } catch (Exception e) {
            String args = "";
            if(byArguments != null)
                for (int i=0; i<byArguments.length; i++)
                    args += byArguments[i] +", ";
            BYLogger.log(this.getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, ExceptionUtils.getStackTrace(e) + "Could not load Entities: " + byRawQuery + System.getProperty("line.separator") + "Arguments: " + args);
            if (c != null) {
                c.close();
            }
        }
        return entityMap;
    }

    /**
     * Returns the new row id from insertOrThrow. Constraint and other SQLite errors are logged and
     * rethrown rather than turned into a -1 result.
     */
    protected <E> Long saveEntity(final String byTableName, final E byEntity, final BYMapperObjectToContentValue<E> byMapper) {
        final ContentValues contentValues = byMapper.createNewContentValuesFrom(byEntity);
        try {
            return database.insertOrThrow(byTableName, null, contentValues);
        }catch (SQLiteException e) {
            BYLogger.log(LOG_TAG, BYLogSettings.Module.DAO, BYLogSettings.Level.e, "SQLiteException on inserting into database: " + ExceptionUtils.getStackTrace(e));
            throw e;
        }

    }

    /**
     * Inserts one entity at a time with no transaction of its own. When an insert throws, the loop
     * stops and the rows already inserted remain unless the caller wraps the call in a
     * transaction.
     */
    protected <E> void saveEntities(final String byTableName, final List<E> byListToSave, final BYMapperObjectToContentValue<E> byMapper) {
        for(E entity : byListToSave){
            saveEntity(byTableName, entity, byMapper);
        }

    }

    /**
     * Only the id is bound as a parameter, sent as its decimal string; the column and table names
     * are pasted into the SQL text. Returns the first row's value, or null when nothing matches or
     * an error is caught.
     */
    protected Long loadEntityIdForCloudId(final String byReturnCol, final String byTablename, final String byWhereCol, final long byId) {
        Long result = null;
        try {
            final String SELECT_EXERCISE_RESULT_ID_FOR_CLOUD_ID = "SELECT "+byReturnCol+" FROM "+byTablename+" WHERE "+byWhereCol+"=?";

            final Cursor cursor = database.rawQuery(SELECT_EXERCISE_RESULT_ID_FOR_CLOUD_ID, new String[]{""+byId});
            if (cursor.moveToFirst()) {
                // The column is looked up by the same name that was placed in the SELECT list.
                result = cursor.getLong(cursor.getColumnIndex(byReturnCol));
            }
            cursor.close();
        } catch (Exception e) {
            BYLogger.log(this.getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, ExceptionUtils.getStackTrace(e));
        }
        return result;
    }

    /**
     * Returns how many rows matching byCondition were updated; a null condition updates every row
     * of the table, as with SQLiteDatabase.update. Mapper and database errors are logged and
     * rethrown.
     */
    protected <E> int updateEntity(final String byTableName, final E byEntity, final BYMapperObjectToContentValue<E> byMapper, final String byCondition, final String[] byConditionArgs) throws Exception {
        try {
            final ContentValues contentValues =  byMapper.createNewContentValuesFrom(byEntity);
            return database.update(byTableName, contentValues, byCondition, byConditionArgs);

        } catch (Exception e) {
            BYLogger.log(this.getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, ExceptionUtils.getStackTrace(e));
            throw e;
        }
    }

    /**
     * Clears the flag on every changed row in one statement inside a transaction. An error is
     * logged and swallowed, endTransaction then rolls back, and the info line below is still
     * logged.
     */
    protected void removeChangedFlags(final String byTableName) {
        try {
            this.database.beginTransaction();
            database.execSQL("UPDATE " + byTableName + " SET changed = 0 WHERE changed = 1;");
            this.database.setTransactionSuccessful();
        } catch (Exception e) {
            BYLogger.log(this.getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, ExceptionUtils.getStackTrace(e));
        } finally {
            this.database.endTransaction();
        }
        BYLogger.log("DAOAbstract", BYLogSettings.Module.DAO, BYLogSettings.Level.i, "changed flags removed from: " + byTableName);
    }

    protected void removeChangedFlagsByDeleted(final String byTableName) {
        try {
            this.database.beginTransaction();
            // Narrower than removeChangedFlags: only rows flagged as both changed and deleted are
            // reset, and other changed rows keep their flag.
            database.execSQL("UPDATE " + byTableName + " SET changed = 0 WHERE changed = 1 AND deleted = 1;");
            this.database.setTransactionSuccessful();
        } catch (Exception e) {
            BYLogger.log(this.getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, ExceptionUtils.getStackTrace(e));
        } finally {
            this.database.endTransaction();
        }
        BYLogger.log("DAOAbstract", BYLogSettings.Module.DAO, BYLogSettings.Level.i, "changed flags removed from deleted: " + byTableName);
    }

    /**
     * Overload built on SQLiteDatabase.query instead of raw SQL; null arguments leave the matching
     * clause out. Each row is mapped to a BYFilecard, and on error whatever was mapped before the
     * failure is returned.
     */
    protected List<BYFilecard> loadEntities(final String tableName, final String[] columns, final String whereClause, final String[] whereArgs, final String groupBy, final String having, final String orderBy, final String limit, final BYFilecardRowMapper byMapper) {

        final List<BYFilecard> result = new ArrayList<BYFilecard>();
        try {
            final Cursor thisCursor = database.query(tableName, columns, whereClause, whereArgs, groupBy, having, orderBy, limit);

            final BYFilecardRowMapper mapper = new BYFilecardRowMapper();
            while (thisCursor.moveToNext()) {
                result.add(mapper.createNewEntityFrom(thisCursor));
            }
            thisCursor.close();
        } catch (Exception e) {
            BYLogger.log(this.getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, ExceptionUtils.getStackTrace(e));
        }
        return result;
    }

    /**
     * Wraps the statement in its own transaction, so it commits only when execSQL succeeds; on
     * failure only the exception message is logged before it is rethrown.
     */
    protected void executeSql(final String byDDLQuery) throws Exception {
        try {
            database.beginTransaction();
            database.execSQL(byDDLQuery);
            database.setTransactionSuccessful();
        } catch(Exception e) {
            BYLogger.log(this.getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, e.getMessage());
            throw e;
        } finally {
            database.endTransaction();
        }
    }
}
