package com.meltavex.meltavex2.persistence.dao.mapper;

import android.content.ContentValues;

/**
 * Turns an entity into the column values used for inserting or updating its row.
 *
 * @param <E> the type of the entity
 */
public interface BYMapperObjectToContentValue<E> {

    /**
     * Returns all the information about the given object as a mapping of column name and value.
     *
     * @param entity the object to map
     * @return the values wrapped in a {@link ContentValues}
     */
    ContentValues createNewContentValuesFrom(E entity);
}
