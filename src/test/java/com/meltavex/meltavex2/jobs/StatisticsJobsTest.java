package com.meltavex.meltavex2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.model.BYFilecardRepresentation;
import com.meltavex.meltavex2.model.BYGlossary;
import com.meltavex.meltavex2.ui.BYGlossaryActivity;
import com.meltavex.meltavex2.ui.BYHomePieChartActivity;
import com.meltavex.meltavex2.ui.preferences.BYSharedPreferences;
import com.meltavex.meltavex2.ui.BYLearnSelectionActivity;
import com.meltavex.meltavex2.ui.BYLearningActivity;
import com.meltavex.meltavex2.ui.BYSubscriptionShopActivity;
import com.meltavex.meltavex2.ui.BYTodosActivity;
import com.meltavex.meltavex2.ui.statistics.BYStatisticsActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Statistics, todos and the glossary: each job from the app's start through the drawer
 * and the catalog, after a learning session where it needs answered cards.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsJobsTest extends JobsTestBase {

    @Test
    public void statistics() throws Exception {
        openLearnSelection();
        learnTwoCards();

        // Counts the category's cards whose last-learned time is above zero. The total of 4 is the
        // same card count the screen states in its first line, so two learned cards give "2 file
        // cards not learned yet".
        int seen = 0;
        for (BYFilecardRepresentation r : MeltaVex2.dataManager().getFilecardLearnMethodDAO().loadFilecardRepresentations(category, 0, null)) {
            seen += r.getLastLearned() > 0 ? 1 : 0;
        }
        String unseen = (4 - seen) + " file cards not learned yet";

        // From the drawer: the overview is open to everyone.
        app.step("drawer:menu_catalog_lesson_statistics");
        app.await(BYStatisticsActivity.class, 5000);
        assertTrue(app.texts().containsAll(List.of("4 file cards in total", unseen, "All lessons")));
        // The other tabs are for paying users: the notice leads to the subscription shop.
        app.step("tap:\"Success\"").awaitText("This feature is only available for premium users.", 2000);
        app.step("tap:\"Purchase now\"");
        app.await(BYSubscriptionShopActivity.class, 5000);
        // One back leaves the shop and one leaves statistics, which returns to the home screen the
        // next line waits for.
        app.step("back", "back");
        app.await(BYHomePieChartActivity.class, 5000);

        // From the menu of the category's lesson list in the catalog.
        app.step("drawer:menu_catalog", "wait");
        JobsTestBase.tapRow(app, "Biology");
        app.step("menu:statistics");
        app.await(BYStatisticsActivity.class, 5000);
        assertTrue(app.texts().containsAll(List.of("4 file cards in total", unseen, "Biology")));
        // Each paid tab raises the same notice, and "Back" dismisses it before the next tab is
        // tried.
        for (String paid : new String[]{"Diligence", "Prospect"}) {
            app.step("tap:\"" + paid + "\"").awaitText("This feature is only available for premium users.", 2000);
            app.step("tap:\"Back\"");
        }
    }

    @Test
    public void todos() throws Exception {
        openLearnSelection();
        tab("Long-term");
        app.step("tap:\"Cells\"", "tap:btn_start_learning");
        app.await(BYLearningActivity.class, 5000);
        int answered = 0;
        // The loop stops at the session's closing question, or after 8 answers as a bound if that
        // question never shows. Only the second answer (answered == 1 before the increment) passes
        // false; every other answer passes true.
        while (!app.texts().contains("How did this session go?") && answered < 8) {
            answer(answered++ != 1);
        }
        app.step("tap:voting_neutral");
        app.await(BYLearnSelectionActivity.class, 5000);
        app.step("back");
        app.await(BYHomePieChartActivity.class, 5000);
        // Learned today, a card of box N is due after the box's days (setting box_N_days).
        int[] due = new int[7];
        // Each value of boxes(1) is read as a box number. Its box_N_days setting picks the slot of
        // due, so due[d] counts the cards due in d days. Settings of 7 or more fall outside the
        // seven slots and are not counted.
        for (int box : boxes(1).values()) {
            int days = MeltaVex2.dataManager().getSettingsDAO().loadIntegerValue("box_" + box + "_days");
            if (days < 7) {
                due[days]++;
            }
        }
        List<String> expected = new ArrayList<>();
        // Builds seven labels in slot order, singular only for exactly one card. For example, due
        // = {0, 2, 1, …} gives "0 file cards", "2 file cards", "1 file card".
        for (int count : due) {
            expected.add(count + (count == 1 ? " file card" : " file cards"));
        }

        app.step("drawer:menu_todos");
        app.await(BYTodosActivity.class, 5000);
        List<String> counts = new ArrayList<>();
        // Keeps only the count labels, in screen order, so the comparison checks both the values
        // and their order against the seven expected labels.
        for (String text : app.texts()) {
            if (text.endsWith("file card") || text.endsWith("file cards")) {
                counts.add(text);
            }
        }
        assertEquals(expected, counts);
    }

    @Test
    public void glossary() throws Exception {
        // The app has no glossary sync; the entries are stored as a sync would store them.
        List<BYGlossary> entries = new ArrayList<>();
        for (String[] e : new String[][]{{"Cell", "The unit of life"}, {"Cell wall", "Rigid layer of plant cells"}, {"Nucleus", "Holds the genes"}}) {
            BYGlossary entry = new BYGlossary();
            entry.setTerm(e[0]);
            // The search fields hold lower-cased copies of the term and the definition, the same
            // case as the typed queries below.
            entry.setSearchTerm(e[0].toLowerCase());
            entry.setDefinition(e[1]);
            entry.setSearchDefinition(e[1].toLowerCase());
            // Entries are stored under the language the preferences currently return.
            entry.setLanguage(BYSharedPreferences.getLanguage());
            entries.add(entry);
        }
        MeltaVex2.dataManager().getGlossaryDAO().saveGlossary(entries);
        openApp();
        app.step("drawer:menu_glossary_navmenu");
        app.await(BYGlossaryActivity.class, 5000);
        // Waiting for the last entry's term confirms the list has loaded before the other texts
        // are checked.
        app.awaitText("Nucleus", 5000);
        assertTrue(app.texts().containsAll(List.of("Cell", "Cell wall", "Choose a term")));

        // "cell" matches both "Cell" entries. "Nucleus" matches neither by its term nor by its
        // definition, so it must drop out whichever field the search reads.
        app.step("type:search_src_text=cell");
        pass(1);
        assertTrue(app.texts().containsAll(List.of("Cell", "Cell wall")));
        assertFalse(app.texts().contains("Nucleus"));

        app.step("tap:\"Cell wall\"");
        pass(1);
        assertFalse(app.texts().contains("Choose a term"));
        // After the tap, the placeholder is gone and "Cell wall" shows twice: once in the list and
        // once more outside it.
        assertEquals(2, Collections.frequency(app.texts(), "Cell wall"));

        app.step("type:search_src_text=xyz");
        pass(1);
        assertTrue(app.texts().contains("No results"));
        // contains() compares whole texts, so this checks that no "Cell" entry is left, not that
        // some text holds the substring.
        assertFalse(app.texts().contains("Cell"));
    }
}
