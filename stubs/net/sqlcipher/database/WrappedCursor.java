/*
 * Stands in for SQLCipher for Android (net.zetetic:android-database-sqlcipher), whose native
 * libraries cannot load on a plain JVM host. It hands every call on to android.database.sqlite
 * and encrypts nothing.
 */
package net.sqlcipher.database;

import android.database.CursorWrapper;

import net.sqlcipher.Cursor;

/**
 * Framework cursor seen as a {@link Cursor}. The framework runs a query lazily when the first
 * window is filled, so the calls that may fill a window translate SQL errors like the database
 * does.
 */
class WrappedCursor extends CursorWrapper implements Cursor {

    WrappedCursor(android.database.Cursor cursor) {
        super(cursor);
    }

    @Override
    public int getCount() {
        try {
            return super.getCount();
        } catch (android.database.SQLException e) {
            throw SQLiteDatabase.translate(e);
        }
    }

    @Override
    public boolean move(int offset) {
        try {
            return super.move(offset);
        } catch (android.database.SQLException e) {
            throw SQLiteDatabase.translate(e);
        }
    }

    @Override
    public boolean moveToPosition(int position) {
        try {
            return super.moveToPosition(position);
        } catch (android.database.SQLException e) {
            throw SQLiteDatabase.translate(e);
        }
    }

    @Override
    public boolean moveToFirst() {
        try {
            return super.moveToFirst();
        } catch (android.database.SQLException e) {
            throw SQLiteDatabase.translate(e);
        }
    }

    @Override
    public boolean moveToLast() {
        try {
            return super.moveToLast();
        } catch (android.database.SQLException e) {
            throw SQLiteDatabase.translate(e);
        }
    }

    @Override
    public boolean moveToNext() {
        try {
            return super.moveToNext();
        } catch (android.database.SQLException e) {
            throw SQLiteDatabase.translate(e);
        }
    }

    @Override
    public boolean moveToPrevious() {
        try {
            return super.moveToPrevious();
        } catch (android.database.SQLException e) {
            throw SQLiteDatabase.translate(e);
        }
    }
}
