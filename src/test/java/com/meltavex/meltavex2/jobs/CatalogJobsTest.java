package com.meltavex.meltavex2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.features.catalog.presentation.BYCatalogActivity;
import com.meltavex.meltavex2.model.BYCategory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Catalog, part 1 (issue 6): categories and lessons, reached from the start of the app through
 * the drawer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatalogJobsTest extends JobsTestBase {

    /** A returning user with the category Biology (lesson Cells) opens the catalog from the drawer. */
    void openCatalog() throws Exception {
        openApp();
        app.step("drawer:menu_catalog", "wait");
        app.await(BYCatalogActivity.class, 5000);
        if (app.texts().contains("These are your categories. Tap to open the first one.")) {
            app.step("tap:intro_fab_cancel", "wait");
        }
    }

    /** Enters a name in the name dialog and presses its button. */
    void name(String text, String button) throws Exception {
        app.step("type:dialogNameEt=" + text, "tap:\"" + button + "\"", "wait");
    }

    /** Opens the menu of the list row that shows the text and picks the entry. */
    void rowMenu(String row, String entry) throws Exception {
        View view = app.find("\"" + row + "\"");
        while (view.findViewById(R.id.itemMenu) == null) {
            view = (View) view.getParent();
        }
        view.findViewById(R.id.itemMenu).performClick();
        app.step("wait", "tap:\"" + entry + "\"", "wait");
    }

    /** The rows' names, top down. */
    List<String> rows() {
        List<String> names = new ArrayList<>();
        collect(app.root(), names);
        return names;
    }

    private static void collect(View view, List<String> names) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && (view.getId() == R.id.categories_listitem_top_textview || view.getId() == R.id.lessons_listitem_top_textview)) {
            names.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), names);
            }
        }
    }

    void sortBy(String key) throws Exception {
        app.step("tap:sort_textview", "wait", "tap:\"" + key + "\"", "wait");
    }

    @Test
    public void browseSearchAndSortCategoriesAndOpenOneToItsLessons() throws Exception {
        openCatalog();
        app.step("menu:create_category");
        name("Art", "Save");
        assertEquals(Arrays.asList("Name", "Art", "0 of 0 lessons", "Biology", "1 of 1 lesson", "Catalog"), app.texts());

        // the search narrows the list; closing it brings all back
        app.step("tap:menu_search_category", "type:search_src_text=bio", "wait");
        assertEquals(Arrays.asList("Biology"), rows());
        app.step("tap:search_close_btn", "wait");
        assertEquals(Arrays.asList("Art", "Biology"), rows());

        // by name the other way, then by last change both ways
        sortBy("Name");
        assertEquals(Arrays.asList("Biology", "Art"), rows());
        sortBy("Last change");
        assertEquals(Arrays.asList("Biology", "Art"), rows());
        sortBy("Last change");
        assertEquals(Arrays.asList("Art", "Biology"), rows());

        // the order is kept for the next visit
        app.step("back", "wait", "drawer:menu_catalog", "wait");
        assertEquals("Last change", app.texts().get(0));
        assertEquals(Arrays.asList("Art", "Biology"), rows());

        app.step("tap:\"Biology\"", "wait");
        assertEquals(Arrays.asList("Last change", "Cells", "0 of 0 lessons, 4 of 4 cards", "Biology"), app.texts());
    }

    @Test
    public void createRenameAndDeleteCategoriesAndLessons() throws Exception {
        openCatalog();
        // an empty name is refused: the dialog stays, its field says why
        app.step("menu:create_category");
        name("", "Save");
        assertEquals("Please enter a name.", String.valueOf(((TextView) app.find("dialogNameEt")).getError()));
        name("Art", "Save");
        rowMenu("Art", "Rename");
        name("Music", "Rename");
        assertEquals(Arrays.asList("Biology", "Music"), rows());
        // a deleted category goes once its undo notice has run out
        rowMenu("Music", "Delete");
        assertTrue(app.texts().containsAll(Arrays.asList("Music deleted", "Undo")));
        for (int i = 0; i < 8; i++) {
            app.step("wait");
        }
        assertEquals(Arrays.asList("Biology"), rows());
        assertEquals(1, MeltaVex2.dataManager().getCategoryDAO().loadCategories(true, false).size());

        app.step("tap:\"Biology\"", "wait", "menu:create_lesson");
        name("Tissues", "Save");
        app.step("menu:create_lesson");
        name("Organs", "Save");
        rowMenu("Tissues", "Rename");
        name("Tissue", "Rename");
        assertEquals(Arrays.asList("Cells", "Organs", "Tissue"), rows());
        // undo brings a deleted lesson back
        rowMenu("Organs", "Delete");
        assertEquals(Arrays.asList("Cells", "Tissue"), rows());
        app.step("tap:\"Undo\"", "wait");
        assertEquals(Arrays.asList("Cells", "Organs", "Tissue"), rows());

        // two at once through the action mode, after a confirmation
        app.step("menu:delete_lessons", "tap:\"Organs\"", "tap:\"Tissue\"", "tap:menu_catalog_delete_action_mode", "wait");
        assertEquals(Arrays.asList("Delete 2 lessons?", "Cancel", "Delete"), app.texts());
        app.step("tap:\"Delete\"", "wait");
        assertEquals(Arrays.asList("Cells"), rows());
        assertEquals(1, MeltaVex2.dataManager().getLessonDAO().loadLessons(category, true).size());
    }
}
