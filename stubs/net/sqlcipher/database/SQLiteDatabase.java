/*
 * Stands in for SQLCipher for Android (net.zetetic:android-database-sqlcipher), whose native
 * libraries cannot load on a plain JVM host. It hands every call on to android.database.sqlite
 * and encrypts nothing: the passphrase is accepted and ignored, and the file is plain SQLite.
 */
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteProgram;

import net.sqlcipher.Cursor;

import java.io.File;

/**
 * A database handle over a framework {@link android.database.sqlite.SQLiteDatabase}. Only the
 * members the app uses are present. Cursors come back as {@link Cursor}, statements as
 * {@link SQLiteStatement}, and framework SQL errors as {@link SQLiteException}.
 */
public class SQLiteDatabase {

    /** Open flags, same values as the framework's. */
    public static final int OPEN_READWRITE = android.database.sqlite.SQLiteDatabase.OPEN_READWRITE;
    public static final int OPEN_READONLY = android.database.sqlite.SQLiteDatabase.OPEN_READONLY;
    public static final int NO_LOCALIZED_COLLATORS = android.database.sqlite.SQLiteDatabase.NO_LOCALIZED_COLLATORS;
    public static final int CREATE_IF_NECESSARY = android.database.sqlite.SQLiteDatabase.CREATE_IF_NECESSARY;

    /**
     * Creates cursors in SQLCipher. This stand-in supports only the default cursor, so every
     * factory argument must be null.
     */
    public interface CursorFactory {
    }

    private final android.database.sqlite.SQLiteDatabase database;

    private SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Loads the native libraries in SQLCipher. Nothing to load here.
     */
    public static synchronized void loadLibs(Context context) {
    }

    /**
     * Opens the database file, creating it (and its parent directory) if needed.
     *
     * @param password ignored, nothing is encrypted
     * @param factory must be null
     */
    public static SQLiteDatabase openOrCreateDatabase(File file, String password, CursorFactory factory) {
        return openOrCreateDatabase(file.getPath(), password, factory);
    }

    public static SQLiteDatabase openOrCreateDatabase(String path, String password, CursorFactory factory) {
        return openDatabase(path, password, factory, CREATE_IF_NECESSARY);
    }

    /**
     * @param password ignored, nothing is encrypted
     * @param factory must be null
     * @param flags the OPEN_* / CREATE_IF_NECESSARY flags above
     */
    public static SQLiteDatabase openDatabase(String path, String password, CursorFactory factory, int flags) {
        if (factory != null) {
            throw new UnsupportedOperationException("Cursor factories are not supported by this SQLCipher stand-in");
        }
        if ((flags & CREATE_IF_NECESSARY) != 0) {
            File parent = new File(path).getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
        }
        try {
            return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openDatabase(path, null, flags));
        } catch (android.database.SQLException e) {
            throw translate(e);
        }
    }

    /**
     * Wraps a framework SQL error in the SQLCipher exception type the app catches.
     */
    static SQLiteException translate(android.database.SQLException e) {
        return new SQLiteException(e.getMessage(), e);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        try {
            return new WrappedCursor(database.rawQuery(sql, selectionArgs));
        } catch (android.database.SQLException e) {
            throw translate(e);
        }
    }

    /**
     * Like {@link #rawQuery(String, String[])}, but binds each argument with its own type:
     * null, integral numbers and booleans (as 0/1), floating point numbers, byte[] as blob,
     * anything else as its string form.
     */
    public Cursor rawQuery(String sql, final Object[] args) {
        if (args == null || args.length == 0) {
            return rawQuery(sql, (String[]) null);
        }
        try {
            android.database.Cursor cursor = database.rawQueryWithFactory(
                    (db, driver, editTable, query) -> {
                        for (int i = 0; i < args.length; i++) {
                            bindObject(query, i + 1, args[i]);
                        }
                        return new SQLiteCursor(driver, editTable, query);
                    }, sql, new String[0], null);
            return new WrappedCursor(cursor);
        } catch (android.database.SQLException e) {
            throw translate(e);
        }
    }

    private static void bindObject(SQLiteProgram program, int index, Object value) {
        if (value == null) {
            program.bindNull(index);
        } else if (value instanceof Double || value instanceof Float) {
            program.bindDouble(index, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            program.bindLong(index, ((Number) value).longValue());
        } else if (value instanceof Boolean) {
            program.bindLong(index, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof byte[]) {
            program.bindBlob(index, (byte[]) value);
        } else {
            program.bindString(index, value.toString());
        }
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        return query(table, columns, selection, selectionArgs, groupBy, having, orderBy, null);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        try {
            return new WrappedCursor(database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit));
        } catch (android.database.SQLException e) {
            throw translate(e);
        }
    }

    /**
     * Runs a single statement that returns no rows.
     */
    public void execSQL(String sql) {
        try {
            database.execSQL(sql);
        } catch (android.database.SQLException e) {
            throw translate(e);
        }
    }

    /**
     * Runs a single statement that returns no rows, binding bindArgs to its ? placeholders.
     */
    public void execSQL(String sql, Object[] bindArgs) {
        try {
            if (bindArgs == null) {
                database.execSQL(sql);
            } else {
                database.execSQL(sql, bindArgs);
            }
        } catch (android.database.SQLException e) {
            throw translate(e);
        }
    }

    public SQLiteStatement compileStatement(String sql) {
        try {
            return new SQLiteStatement(database.compileStatement(sql));
        } catch (android.database.SQLException e) {
            throw translate(e);
        }
    }

    public void beginTransaction() {
        database.beginTransaction();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    /**
     * Commits if {@link #setTransactionSuccessful()} was called for this (and every enclosing)
     * transaction, otherwise rolls back.
     */
    public void endTransaction() {
        try {
            database.endTransaction();
        } catch (android.database.SQLException e) {
            throw translate(e);
        }
    }

    /**
     * @return the new row id, or -1 on error
     */
    public long insert(String table, String nullColumnHack, ContentValues values) {
        return database.insert(table, nullColumnHack, values);
    }

    /**
     * @return the new row id
     * @throws SQLiteException on error
     */
    public long insertOrThrow(String table, String nullColumnHack, ContentValues values) {
        try {
            return database.insertOrThrow(table, nullColumnHack, values);
        } catch (android.database.SQLException e) {
            throw translate(e);
        }
    }

    /**
     * INSERT OR REPLACE.
     *
     * @return the row id of the new row, or -1 on error
     */
    public long replace(String table, String nullColumnHack, ContentValues initialValues) {
        return database.replace(table, nullColumnHack, initialValues);
    }

    /**
     * INSERT OR REPLACE.
     *
     * @return the row id of the new row
     * @throws SQLiteException on error
     */
    public long replaceOrThrow(String table, String nullColumnHack, ContentValues initialValues) {
        try {
            return database.replaceOrThrow(table, nullColumnHack, initialValues);
        } catch (android.database.SQLException e) {
            throw translate(e);
        }
    }

    /**
     * @return the number of rows updated
     */
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        try {
            return database.update(table, values, whereClause, whereArgs);
        } catch (android.database.SQLException e) {
            throw translate(e);
        }
    }

    /**
     * @return the number of rows deleted
     */
    public int delete(String table, String whereClause, String[] whereArgs) {
        try {
            return database.delete(table, whereClause, whereArgs);
        } catch (android.database.SQLException e) {
            throw translate(e);
        }
    }

    /**
     * The schema version kept in PRAGMA user_version.
     */
    public int getVersion() {
        return database.getVersion();
    }

    public void setVersion(int version) {
        database.setVersion(version);
    }

    public String getPath() {
        return database.getPath();
    }

    public boolean isOpen() {
        return database.isOpen();
    }

    /**
     * True while the current thread holds the database, i.e. inside a transaction it began.
     */
    public boolean isDbLockedByCurrentThread() {
        return database.isDbLockedByCurrentThread();
    }

    public void close() {
        database.close();
    }
}
