package com.meltavex.meltavex2.model;

/**
 * One glossary entry of by_glossary. Term and definition are HTML; the search columns hold their
 * plain text for searching. Entries arrive from the cloud; a deleted one is removed, not flagged.
 */
public class BYGlossary extends BYContentObject {

    private static final long serialVersionUID = 1L;

    private long glossaryId;
    private String term;
    private String searchTerm;
    private String definition;
    private String searchDefinition;
    private String language;

    public BYGlossary() {
    }

    public long getGlossaryId() {
        return glossaryId;
    }

    public void setGlossaryId(long glossaryId) {
        this.glossaryId = glossaryId;
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public String getSearchTerm() {
        return searchTerm;
    }

    public void setSearchTerm(String searchTerm) {
        this.searchTerm = searchTerm;
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public String getSearchDefinition() {
        return searchDefinition;
    }

    public void setSearchDefinition(String searchDefinition) {
        this.searchDefinition = searchDefinition;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
