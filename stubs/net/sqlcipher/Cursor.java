/*
 * Stands in for SQLCipher for Android (net.zetetic:android-database-sqlcipher), whose native
 * libraries cannot load on a plain JVM host. It hands every call on to android.database.sqlite
 * and encrypts nothing.
 */
package net.sqlcipher;

/**
 * Cursor type returned by {@link net.sqlcipher.database.SQLiteDatabase}. It adds nothing to the
 * framework cursor, so it can be passed wherever an {@link android.database.Cursor} is expected.
 */
public interface Cursor extends android.database.Cursor {
}
