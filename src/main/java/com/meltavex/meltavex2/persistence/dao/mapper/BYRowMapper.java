package com.meltavex.meltavex2.persistence.dao.mapper;

/**
 * A mapper for both directions: one instance serves the load and the save paths of a DAO.
 *
 * @param <E> the type of the entity
 */
public interface BYRowMapper<E> extends BYMapperCursorToObject<E>, BYMapperObjectToContentValue<E> {
}
