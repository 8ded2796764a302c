/*
 * Stands in for SQLCipher for Android (net.zetetic:android-database-sqlcipher), whose native
 * libraries cannot load on a plain JVM host. It hands every call on to android.database.sqlite
 * and encrypts nothing.
 */
package net.sqlcipher.database;

/**
 * A pre-compiled statement, obtained from {@link SQLiteDatabase#compileStatement(String)}.
 * Bind indexes are 1-based. SQL errors reach the caller as {@link SQLiteException}.
 */
public class SQLiteStatement {

    private final android.database.sqlite.SQLiteStatement statement;

    SQLiteStatement(android.database.sqlite.SQLiteStatement statement) {
        this.statement = statement;
    }

    public void bindNull(int index) {
        statement.bindNull(index);
    }

    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    public void bindDouble(int index, double value) {
        statement.bindDouble(index, value);
    }

    /**
     * A null value throws IllegalArgumentException; use {@link #bindNull(int)} instead.
     */
    public void bindString(int index, String value) {
        statement.bindString(index, value);
    }

    public void bindBlob(int index, byte[] value) {
        statement.bindBlob(index, value);
    }

    public void clearBindings() {
        statement.clearBindings();
    }

    public void execute() {
        try {
            statement.execute();
        } catch (android.database.SQLException e) {
            throw SQLiteDatabase.translate(e);
        }
    }

    /**
     * @return the row id of the last inserted row if this statement inserted one, otherwise -1
     */
    public long executeInsert() {
        try {
            return statement.executeInsert();
        } catch (android.database.SQLException e) {
            throw SQLiteDatabase.translate(e);
        }
    }

    /**
     * Runs a statement returning one row and one column. No row at all throws
     * {@link SQLiteException}.
     */
    public long simpleQueryForLong() {
        try {
            return statement.simpleQueryForLong();
        } catch (android.database.SQLException e) {
            throw SQLiteDatabase.translate(e);
        }
    }

    public void close() {
        statement.close();
    }
}
