package com.meltavex.meltavex2.persistence.dao.mapper;

import android.database.Cursor;

/**
 * Reads one entity from the current row of a cursor. The cursor is positioned by the caller and
 * must not be moved or closed here.
 *
 * @param <E> the type of the entity
 */
public interface BYMapperCursorToObject<E> {

    /**
     * Creates a new entity from the row the cursor points at.
     *
     * @param cursor the cursor, which is iterating over the result of the sql query
     * @return the entity built from the row
     */
    E createNewEntityFrom(Cursor cursor);
}
