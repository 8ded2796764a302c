package com.meltavex.meltavex2.persistence.dao.mapper;

import android.database.Cursor;

import com.meltavex.meltavex2.model.BYGlossary;

import net.sqlcipher.database.SQLiteStatement;

/**
 * Maps glossary rows. Glossary entries are only written through compiled statements, so instead
 * of ContentValues this mapper binds statement parameters.
 */
public class BYGlossaryRowMapper implements BYMapperCursorToObject<BYGlossary> {

    public static final String COLUMN_GLOSSARY_ID = "glossary_id";
    public static final String COLUMN_GLOSSARY_CLOUD_ID = "glossary_cloud_id";
    public static final String COLUMN_TERM = "term";
    public static final String COLUMN_SEARCH_TERM = "search_term";
    public static final String COLUMN_DEFINITION = "definition";
    public static final String COLUMN_SEARCH_DEFINITION = "search_definition";
    public static final String COLUMN_LANGUAGE = "language";
    public static final String COLUMN_LAST_MODIFIED = "last_modified";

    @Override
    public BYGlossary createNewEntityFrom(Cursor cursor) {
        BYGlossary glossary = new BYGlossary();
        glossary.setGlossaryId(cursor.getLong(cursor.getColumnIndex(COLUMN_GLOSSARY_ID)));
        int cloudIdIndex = cursor.getColumnIndex(COLUMN_GLOSSARY_CLOUD_ID);
        glossary.setCloudId(cursor.isNull(cloudIdIndex) ? null : cursor.getLong(cloudIdIndex));
        glossary.setTerm(cursor.getString(cursor.getColumnIndex(COLUMN_TERM)));
        glossary.setSearchTerm(cursor.getString(cursor.getColumnIndex(COLUMN_SEARCH_TERM)));
        glossary.setDefinition(cursor.getString(cursor.getColumnIndex(COLUMN_DEFINITION)));
        glossary.setSearchDefinition(cursor.getString(cursor.getColumnIndex(COLUMN_SEARCH_DEFINITION)));
        glossary.setLanguage(cursor.getString(cursor.getColumnIndex(COLUMN_LANGUAGE)));
        glossary.setLastModified(cursor.getLong(cursor.getColumnIndex(COLUMN_LAST_MODIFIED)));
        return glossary;
    }

    /**
     * Binds parameters 1 to 8 in table column order: id, cloud id, term, search term, definition,
     * search definition, language, last modified. An id of 0 is bound as NULL, so a new entry gets
     * a new row id; an entry with a known cloud id replaces the old row through the unique cloud
     * id.
     */
    public void bindDataToStatement(BYGlossary glossary, SQLiteStatement insertOrReplaceStatement) {
        insertOrReplaceStatement.clearBindings();
        if (glossary.getGlossaryId() != 0) {
            insertOrReplaceStatement.bindLong(1, glossary.getGlossaryId());
        } else {
            insertOrReplaceStatement.bindNull(1);
        }
        bindLongOrNull(insertOrReplaceStatement, 2, glossary.getCloudId());
        bindStringOrNull(insertOrReplaceStatement, 3, glossary.getTerm());
        bindStringOrNull(insertOrReplaceStatement, 4, glossary.getSearchTerm());
        bindStringOrNull(insertOrReplaceStatement, 5, glossary.getDefinition());
        bindStringOrNull(insertOrReplaceStatement, 6, glossary.getSearchDefinition());
        bindStringOrNull(insertOrReplaceStatement, 7, glossary.getLanguage());
        insertOrReplaceStatement.bindLong(8, glossary.getLastModified());
    }

    /**
     * Binds the cloud id at position 1 of "DELETE ... WHERE glossary_cloud_id = ?". An entry
     * without cloud id binds NULL, which matches no row.
     */
    public void bindDataToDeleteStatementy(BYGlossary glossary, SQLiteStatement deleteStatement) {
        deleteStatement.clearBindings();
        bindLongOrNull(deleteStatement, 1, glossary.getCloudId());
    }

    private static void bindLongOrNull(SQLiteStatement statement, int index, Long value) {
        if (value != null) {
            statement.bindLong(index, value);
        } else {
            statement.bindNull(index);
        }
    }

    // bindString does not take null.
    private static void bindStringOrNull(SQLiteStatement statement, int index, String value) {
        if (value != null) {
            statement.bindString(index, value);
        } else {
            statement.bindNull(index);
        }
    }
}
