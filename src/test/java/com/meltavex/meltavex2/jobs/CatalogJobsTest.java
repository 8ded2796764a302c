package com.meltavex.meltavex2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.features.catalog.presentation.BYCatalogActivity;
import com.meltavex.meltavex2.model.BYAuthority;
import com.meltavex.meltavex2.model.BYCategory;
import com.meltavex.meltavex2.model.BYFilecard;
import com.meltavex.meltavex2.model.BYLesson;
import com.meltavex.meltavex2.model.BYUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInGrants;

/**
 * Catalog: categories and lessons, reached from the start of the app through
 * the drawer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatalogJobsTest extends JobsTestBase {

    /** A returning user with the category Biology (lesson Cells) opens the catalog from the drawer. */
    void openCatalog() throws Exception {
        openApp();
        openCatalogFromDrawer();
        app.await(BYCatalogActivity.class, 5000);
    }

    /** When set, the user is a student of a school whose exam category holds a learn group. */
    boolean student;

    /** The user wrote the cards in the editor, which lets them be shared. */
    @Override
    void putCards() throws Exception {
        super.putCards();
        for (BYFilecard card : cards) {
            card.setShareable(true);
            MeltaVex2.dataManager().getFilecardDAO().updateFilecard(card);
        }
        if (student) {
            StandInGrants.grantRole(app.server(), USER, "ROLE_STUDENT");
            BYAuthority role = new BYAuthority();
            role.setAuthority("ROLE_STUDENT");
            MeltaVex2.dataManager().getUserDAO().saveAuthority(role);
            BYCategory exams = new BYCategory();
            exams.setName("Exams");
            exams.setExamCategory(true);
            MeltaVex2.dataManager().getCategoryDAO().saveCategory(exams);
            BYLesson group = new BYLesson();
            group.setName("Class 7a");
            group.setCategoryId(exams.getCategoryId());
            group.setLearnGroup_ref(7L);
            MeltaVex2.dataManager().getLessonDAO().saveLesson(group);
        }
    }

    /** Enters a name in the name dialog and presses its button. */
    void name(String text, String button) throws Exception {
        app.step("type:dialogNameEt=" + text, "tap:\"" + button + "\"", "wait");
    }

    /** Opens the menu of the list row that shows the text. */
    void rowMenu(String row) throws Exception {
        View view = app.find("\"" + row + "\"");
        while (view.findViewById(R.id.itemMenu) == null) {
            view = (View) view.getParent();
        }
        view.findViewById(R.id.itemMenu).performClick();
        app.step("wait");
    }

    /** Picks the entry of the row's menu. */
    void rowMenu(String row, String entry) throws Exception {
        rowMenu(row);
        app.step("tap:\"" + entry + "\"", "wait");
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

        // the last lesson, then the last category, leave their lists at once
        rowMenu("Cells", "Delete");
        assertEquals(Arrays.asList(), rows());
        app.step("back", "wait");
        rowMenu("Biology", "Delete");
        assertEquals(Arrays.asList(), rows());
    }

    @Test
    public void shareALessonWithItsSharingLinkUnlessAnonymous() throws Exception {
        openCatalog();
        app.step("tap:\"Biology\"", "wait");
        rowMenu("Cells", "Share");
        for (int i = 0; i < 10 && app.handedOver().isEmpty(); i++) {
            app.step("wait");
        }
        // the share sheet gets the text with the link of the token the server issued
        Intent send = app.handedOver().get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Have a look at my lesson \"Cells\": " + app.serverUrl().replace("/Meltavex2/REST", "/share/")));
        String token = text.substring(text.lastIndexOf('/') + 1).trim();
        assertTrue(app.server().getSharingTokens().contains(token));

        // an anonymous user's lesson menu has no share entry
        BYUser user = MeltaVex2.dataManager().getUserDAO().loadUser();
        user.setAnonymous(true);
        MeltaVex2.dataManager().getUserDAO().updateUser(user);
        app.step("menu:android:id/home", "wait", "tap:\"Biology\"", "wait");
        rowMenu("Cells");
        assertEquals(Arrays.asList("Cells", "Rename", "Delete"), app.texts());
    }

    @Test
    public void joinALearnGroupByItsCodeOnAnExamCategory() throws Exception {
        student = true;
        openCatalog();
        app.server().addLearnGroup("JOIN8B", "Class 8b");
        assertTrue(app.texts().containsAll(Arrays.asList("Exams", "1 learn group")));
        app.step("tap:\"Exams\"", "wait");
        assertEquals(Arrays.asList("Class 7a"), rows());

        // an unknown code: a note says so
        app.step("type:editJoinCode=NOSUCH", "tap:join_button", "wait");
        assertEquals(Arrays.asList("Note", "No learn group was found for this join code.", "OK"), app.texts());
        app.step("tap:\"OK\"", "wait");

        // the server names the group of a known code; joining it syncs it in
        app.step("type:editJoinCode=JOIN8B", "tap:join_button", "wait");
        assertEquals(Arrays.asList("Learning group found", "Do you want to join Class 8b?", "Cancel", "Join"), app.texts());
        app.step("tap:\"Join\"", "wait");
        assertEquals(Arrays.asList("Success", "You joined the learning group.", "OK"), app.texts());
        app.step("tap:\"OK\"");
        app.awaitText("Synchronization finished", 10000).step("tap:\"OK\"", "wait");
        assertEquals(Arrays.asList("Class 7a", "Class 8b"), rows());
        app.step("menu:android:id/home", "wait");
        assertTrue(app.texts().containsAll(Arrays.asList("Exams", "2 learn groups")));
    }
}
