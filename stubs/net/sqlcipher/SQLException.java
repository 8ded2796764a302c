/*
 * Stands in for SQLCipher for Android (net.zetetic:android-database-sqlcipher), whose native
 * libraries cannot load on a plain JVM host. It hands every call on to android.database.sqlite
 * and encrypts nothing.
 */
package net.sqlcipher;

/**
 * An exception that indicates there was an error with SQL parsing or execution.
 */
public class SQLException extends RuntimeException {

    public SQLException() {
        super();
    }

    public SQLException(String error) {
        super(error);
    }

    public SQLException(String error, Throwable cause) {
        super(error, cause);
    }
}
