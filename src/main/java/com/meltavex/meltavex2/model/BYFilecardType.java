/*
 * Maps between a filecard kind and its stored spec id or text title. Both lookups scan values() in
 * declaration order and throw BYUnsupportedTypeException instead of returning null when nothing
 * matches.
 */
package com.meltavex.meltavex2.model;

import com.meltavex.meltavex2.exceptions.BYUnsupportedTypeException;

/**
 * Kind of a filecard. The ids equal the spec values stored in by_filecard.
 */
public enum BYFilecardType {
    TEXT(0, "text"),
    MULTIPLE_CHOICE(1, "multiple_choice"),
    CLOZE_TEXT(2, "cloze_text"),
    /**
     * findById(-1) and findByTitle("unsupported") return this constant rather than throwing.
     */
    UNSUPPORTED(-1, "unsupported");

    private final int id;
    private final String title;

    BYFilecardType(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public static BYFilecardType findById(int id) throws BYUnsupportedTypeException {
        for (BYFilecardType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        throw new BYUnsupportedTypeException("Unsupported filecard type id: " + id);
    }

    /**
     * Matches the title or the constant name, ignoring case.
     */
    public static BYFilecardType findByTitle(String title) throws BYUnsupportedTypeException {
        // A null title skips the loop and throws; for example "CLOZE_TEXT" or "cloze_text" both
        // give CLOZE_TEXT.
        if (title != null) {
            for (BYFilecardType type : values()) {
                if (type.title.equalsIgnoreCase(title) || type.name().equalsIgnoreCase(title)) {
                    return type;
                }
            }
        }
        throw new BYUnsupportedTypeException("Unsupported filecard type title: " + title);
    }
}
