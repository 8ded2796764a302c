/*
 * Compares typed "hous" with expected "house": one missing character gives Levenshtein distance 1
 * and pretty HTML wrapping "e" in an ins element, while identical texts give distance 0.
 */
package com.meltavex.meltavex2.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.LinkedList;

import org.junit.Test;

/**
 * The vocab answer check of the learning screen: typed text against the expected text.
 */
public class DiffMatchPatchTest {

    @Test
    public void countsAndMarksTheMissingCharacter() {
        diff_match_patch dmp = new diff_match_patch();
        LinkedList<diff_match_patch.Diff> diff = dmp.diff_main("hous", "house");
        assertEquals(1, dmp.diff_levenshtein(diff));
        String html = dmp.diff_prettyHtml(diff);
        assertTrue(html, html.contains("<ins") && html.contains(">e</ins>"));
        assertEquals(0, dmp.diff_levenshtein(dmp.diff_main("house", "house")));
    }
}
