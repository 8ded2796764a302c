/*
 * Stands in for SQLCipher for Android (net.zetetic:android-database-sqlcipher), whose native
 * libraries cannot load on a plain JVM host. It hands every call on to android.database.sqlite
 * and encrypts nothing.
 */
package net.sqlcipher.database;

import net.sqlcipher.SQLException;

/**
 * A SQLite error. Every {@link android.database.SQLException} raised by the framework database
 * behind this stand-in reaches the caller as this type, with the framework exception as cause.
 */
public class SQLiteException extends SQLException {

    public SQLiteException() {
        super();
    }

    public SQLiteException(String error) {
        super(error);
    }

    public SQLiteException(String error, Throwable cause) {
        super(error, cause);
    }
}
