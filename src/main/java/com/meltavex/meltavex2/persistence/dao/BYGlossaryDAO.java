/*
 * Reads and writes glossary entries in the by_glossary table, filtered by a user language with a
 * fallback to DEFAULT_LANGUAGE. The language is read from preferences once in the constructor, and
 * every filtered query uses that value. Each paged load and search runs against the user's
 * language first, then repeats the same query against DEFAULT_LANGUAGE when the result counts as
 * empty. Writes reuse two statements compiled in the constructor; saveGlossary walks a list inside
 * one transaction, replacing live entries and deleting flagged ones. getLastUpdatedTimeStamp and
 * isGlossaryEmpty read aggregates through raw cursors and log failures instead of throwing.
 */
package com.meltavex.meltavex2.persistence.dao;

import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.meltavex.meltavex2.model.BYGlossary;
import com.meltavex.meltavex2.persistence.dao.mapper.BYGlossaryRowMapper;
import com.meltavex.meltavex2.ui.preferences.BYSharedPreferences;

import java.util.Collections;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class BYGlossaryDAO extends BYDAOAbstract {

    private static final String SELECT_GLOSSARY = "SELECT * FROM by_glossary";
    /**
     * MAX over an empty table still yields one row holding NULL, so moveToFirst in
     * getLastUpdatedTimeStamp succeeds even when there are no entries.
     */
    private static final String SELECT_GLOSSARY_MIN_LAST_MODIFIED = "SELECT MAX(last_modified) AS last_modified FROM by_glossary";
    private static final String DEFAULT_LANGUAGE = "German";
    /**
     * Assigned only in the constructor, so a language changed in preferences later takes effect
     * only in a newly built DAO.
     */
    private String language;

    private final SQLiteStatement insertOrReplaceStatementGlossary;
    private final SQLiteStatement deleteStatmentGlossary;

    public BYGlossaryDAO(SQLiteDatabase database) {
        super(database);
        // Compiled once and rebound for every entry in saveGlossary; the eight placeholders follow
        // the table's column order as bound by the row mapper, and OR REPLACE overwrites any row
        // that clashes on a unique key.
        insertOrReplaceStatementGlossary = database.compileStatement("INSERT OR REPLACE INTO by_glossary VALUES (?,?,?,?,?,?,?,?)");
        // Matches on the cloud id, not the local glossary_id, so an entry without a cloud id bound
        // deletes nothing.
        deleteStatmentGlossary = database.compileStatement("DELETE FROM by_glossary WHERE glossary_cloud_id = ?");

        language = BYSharedPreferences.getLanguage();
    }



    /**
     * No language filter and no ordering: every stored language is returned in table order.
     */
    public List<BYGlossary> loadGlossary() {
        return loadEntities(SELECT_GLOSSARY, null, new BYGlossaryRowMapper());
    }

    /**
     * SQLite's "LIMIT offset, count" form is used, so offset 40 and limit 20 return the 41st to
     * 60th user-language rows sorted case-insensitively by search_term.
     */
    public List<BYGlossary> loadGlossary(long offset, long limit) {
        List<BYGlossary> entities = loadEntities("SELECT * FROM by_glossary WHERE language = '" + language + "' ORDER BY search_term COLLATE NOCASE LIMIT " + offset + ", " + limit, null, new BYGlossaryRowMapper());
        // The fallback fires only when the user's language has no rows at all. A page past the end
        // of the user's-language rows stays empty.
        if(entities.isEmpty() && (offset == 0 || loadEntities("SELECT * FROM by_glossary WHERE language = ? LIMIT 1", new String[]{language}, new BYGlossaryRowMapper()).isEmpty())){
            // The same window is applied to the default-language rows, so offset 20 starts at
            // their 21st row rather than their first.
            entities = loadEntities("SELECT * FROM by_glossary WHERE language = '" + DEFAULT_LANGUAGE + "' ORDER BY search_term COLLATE NOCASE LIMIT " + offset + ", " + limit, null, new BYGlossaryRowMapper());
        }

        return entities;
    }

    /**
     * Looks up the local id glossary_id, regardless of language.
     */
    public BYGlossary loadGlossaryById(long glossaryId) {
        return loadEntity("SELECT * FROM by_glossary WHERE glossary_id = "+ glossaryId, null, new BYGlossaryRowMapper());
    }

    /**
     * Unpaged term search; unlike the paged overload, it falls back whenever no user-language term
     * matches, even if that language has other rows.
     */
    public List<BYGlossary> searchGlossaryTerm(String search_query) {
        // Wrapping in % matches the query anywhere in the term; any % or _ typed by the user also
        // acts as a LIKE wildcard, and SQLite's LIKE ignores ASCII case by default.
        String pattern = "%" + search_query + "%";
        List<BYGlossary> entities = loadEntities("SELECT * FROM by_glossary WHERE language ='" + language + "' AND term LIKE ?", new String[]{pattern}, new BYGlossaryRowMapper());
        if (entities.isEmpty()) {
            entities = loadEntities("SELECT * FROM by_glossary WHERE language ='" + DEFAULT_LANGUAGE + "' AND term LIKE ?", new String[]{pattern}, new BYGlossaryRowMapper());
        }
        return entities;
    }

    public List<BYGlossary> searchGlossaryFull(String search_query) {
        String pattern = "%" + search_query + "%";
        // AND binds tighter than OR, so each branch carries its own language test and a definition
        // match in another language is not returned.
        List<BYGlossary> entities = loadEntities("SELECT * FROM by_glossary WHERE language ='"+ language +"' AND term LIKE ?" +
                " OR language ='" + language +"' AND search_definition LIKE ?"
                , new String[]{pattern, pattern}, new BYGlossaryRowMapper());
        // The fallback runs whenever the combined term or definition search found nothing in the
        // user's language.
        if (entities.isEmpty()) {
            entities = loadEntities("SELECT * FROM by_glossary WHERE language =+'" + DEFAULT_LANGUAGE + "' AND term LIKE ?" +
                            " OR language ='" + DEFAULT_LANGUAGE +"' AND search_definition LIKE ?"
                    , new String[]{pattern, pattern}, new BYGlossaryRowMapper());
        }
        return entities;
    }

    /**
     * For offset 0 an empty page already proves there is no match, so the fallback is taken
     * directly; for later pages the one-row probe decides. Example: five user-language matches and
     * offset 20 give an empty page, the probe finds a match, and the empty page is returned
     * instead of a default-language page.
     */
    public List<BYGlossary> searchGlossaryTerm(long offset, long limit, String search_query) {
        List<BYGlossary> entities = searchGlossaryTerm(offset, limit, search_query, language);
        if(entities.isEmpty() && (offset == 0 || searchGlossaryTerm(0, 1, search_query, language).isEmpty())){
            entities = searchGlossaryTerm(offset, limit, search_query, DEFAULT_LANGUAGE);
        }
        return entities;
    }
    /**
     * The language parameter shadows the field, so this overload searches exactly the language
     * passed in, which the three-argument overload uses for both its probe and its fallback.
     */
    public List<BYGlossary> searchGlossaryTerm(long offset, long limit, String search_query, String language){
        return loadEntities("SELECT * FROM by_glossary WHERE language ='" + language + "' AND term LIKE ? ORDER BY search_term COLLATE NOCASE limit " + offset + ", " + limit, new String[]{"%" + search_query + "%"}, new BYGlossaryRowMapper());
    }


    /**
     * Same fallback and probe rules as the paged term search, applied to matches in either term or
     * search_definition.
     */
    public List<BYGlossary> searchGlossaryFull(long offset, long limit, String search_query) {
        List<BYGlossary> entities = searchGlossaryFull(offset, limit, search_query, language);
        if(entities.isEmpty() && (offset == 0 || searchGlossaryFull(0, 1, search_query, language).isEmpty())){
            entities = searchGlossaryFull(offset, limit, search_query, DEFAULT_LANGUAGE);
        }
        return entities;
    }
    public List<BYGlossary> searchGlossaryFull(long offset, long limit, String search_query, String language) {
        String pattern = "%" + search_query + "%";
        // ORDER BY and LIMIT apply to the union of both OR branches, so one page can mix term
        // matches and definition matches.
        return loadEntities("SELECT * FROM by_glossary WHERE language ='"+ language +"' AND term LIKE ?" +
                " OR language ='" + language +"' AND search_definition LIKE ?" +
                " ORDER BY search_term COLLATE NOCASE limit " + offset + ", " + limit, new String[]{pattern, pattern}, new BYGlossaryRowMapper());
    }


    /**
     * All entries share one transaction: an exception from any entry is logged and rethrown, and
     * endTransaction without setTransactionSuccessful rolls back every insert and delete already
     * done for the list.
     */
    public void saveGlossary(List<BYGlossary> glossary) throws Exception {
        BYGlossaryRowMapper rowMapper = new BYGlossaryRowMapper();
        database.beginTransaction();
        try {
            for (BYGlossary entry : glossary) {
                if(entry.isDeleted()){
                    // deleteGlossaryEntry opens its own transaction, which nests inside the one
                    // begun here.
                    deleteGlossaryEntry(entry);
                } else {
                    // Binding overwrites the values the shared statement held for the previous
                    // entry before each execution.
                    rowMapper.bindDataToStatement(entry, insertOrReplaceStatementGlossary);
                    insertOrReplaceStatementGlossary.executeInsert();
                }
            }
            // Reached only when every entry was written, which is what lets endTransaction commit.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            BYLogger.log(getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, "Couldn't save glossary" + ExceptionUtils.getStackTrace(e));
            throw e;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Goes through the same path as a list, so an entry flagged deleted is removed rather than
     * stored.
     */
    public void saveGlossaryEntry(BYGlossary entry) throws Exception {
        this.saveGlossary(Collections.singletonList(entry));
    }

    /**
     * Called directly, the delete commits in its own transaction; called from saveGlossary, it is
     * part of the outer transaction.
     */
    public void deleteGlossaryEntry(BYGlossary entry) throws Exception {
        BYGlossaryRowMapper rowMapper = new BYGlossaryRowMapper();
        database.beginTransaction();
        try {
            rowMapper.bindDataToDeleteStatementy(entry, deleteStatmentGlossary);
            deleteStatmentGlossary.executeInsert();
            database.setTransactionSuccessful();
        } catch (Exception e) {
            BYLogger.log(getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, "Couldn't delete glossary entry" + ExceptionUtils.getStackTrace(e));
            throw e;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns the newest last_modified, or 0 when the query yields no row or throws, since a
     * failure is logged and not passed on.
     */
    public long getLastUpdatedTimeStamp() {
        Long lastModified = Long.valueOf(0l);
        try {
            Cursor cursor = database.rawQuery(SELECT_GLOSSARY_MIN_LAST_MODIFIED, null);
            if(cursor.moveToFirst()){
                lastModified = cursor.getLong(0);
            }
            cursor.close();
        } catch (Exception e) {
            BYLogger.log(getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, ExceptionUtils.getStackTrace(e));
        }
        return lastModified;
    }

    /**
     * Result starts as false, so a failed query reports a non-empty glossary. Example: 3
     * user-language rows give false without a second query; 0 user-language rows and 12
     * default-language rows also give false; only 0 and 0 give true.
     */
    public Boolean isGlossaryEmpty() {
        Boolean emptyGlossary = false;
        Cursor c;
        try {
            c = database.rawQuery("SELECT count(1) AS count FROM by_glossary WHERE language = '" + language +"'", null);
            if(c.moveToFirst() && c.getLong(0)==0){
                emptyGlossary = true;
                c.close();
                // no entries in the user's language, the default language decides
                c = database.rawQuery("SELECT count(1) AS count FROM by_glossary WHERE language = '" + DEFAULT_LANGUAGE +"'", null);
                if(c.moveToFirst()){
                    emptyGlossary = c.getLong(0)==0;
                }
            }
            // Closes whichever cursor c now refers to, which is the second query's cursor when the
            // fallback count ran.
            c.close();
        } catch (Exception e) {
            BYLogger.log(getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, ExceptionUtils.getStackTrace(e));
        }
        return emptyGlossary;
    }


}
