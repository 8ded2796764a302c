package com.meltavex.meltavex2.util;

import org.bitbucket.cowwoc.diffmatchpatch.DiffMatchPatch;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * The members of Google's diff-match-patch API the learning screen calls (vocab answer against
 * the expected text), handed on to the library org.bitbucket.cowwoc:diff-match-patch.
 */
public class diff_match_patch {

    private final DiffMatchPatch dmp = new DiffMatchPatch();

    /**
     * One edit of a diff: the library's diff under the name the callers use.
     */
    public static class Diff extends DiffMatchPatch.Diff {

        public Diff(DiffMatchPatch.Operation operation, String text) {
            super(operation, text);
        }
    }

    /**
     * The character differences turning text1 into text2.
     */
    public LinkedList<Diff> diff_main(String text1, String text2) {
        LinkedList<Diff> diffs = new LinkedList<>();
        for (DiffMatchPatch.Diff diff : dmp.diffMain(text1, text2)) {
            diffs.add(new Diff(diff.operation, diff.text));
        }
        return diffs;
    }

    /**
     * The diffs as HTML: deleted text in del tags, inserted text in ins tags.
     */
    public String diff_prettyHtml(LinkedList<Diff> diffs) {
        return dmp.diffPrettyHtml(new ArrayList<DiffMatchPatch.Diff>(diffs));
    }

    /**
     * The number of inserted, deleted or substituted characters.
     */
    public int diff_levenshtein(LinkedList<Diff> diffs) {
        return dmp.diffLevenshtein(new ArrayList<DiffMatchPatch.Diff>(diffs));
    }
}
