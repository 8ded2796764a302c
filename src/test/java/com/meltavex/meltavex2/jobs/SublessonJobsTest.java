/*
 * Robolectric tests walk the catalog from the app's start into the lesson "Cells". They read the
 * lesson's list by collecting the texts nested in each attached row of its RecyclerView. They read
 * the card preview through the last HTML its WebView loaded, and they move between cards with fake
 * drags on the ViewPager2. Each test checks the screen against the DAOs for sublessons,
 * favourites, deleted cards and the share text. The helpers all read app.current(), so they only
 * work while the catalog is the current activity, after openLesson.
 */
package com.meltavex.meltavex2.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.features.catalog.presentation.BYCatalogActivity;
import com.meltavex.meltavex2.features.catalog.presentation.BYLessonShareActivity;
import com.meltavex.meltavex2.features.catalog.presentation.PreviewWebView;
import com.meltavex.meltavex2.model.BYFilecard;
import com.meltavex.meltavex2.model.BYLesson;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Catalog: a lesson's sublessons and cards, the card preview, favourites,
 * deleting and sharing, each reached from the start of the app (drawer, catalog, lesson "Cells").
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp", shadows = SublessonJobsTest.ShadowFramedWebView.class)
public class SublessonJobsTest extends JobsTestBase {

    /**
     * A WebView takes its frame through Chromium, which this host lacks: its pages keep a 0x0
     * frame and the preview's pager cannot scroll. Here a WebView takes its frame as any view.
     */
    @Implements(WebView.class)
    public static class ShadowFramedWebView extends ShadowWebView {
        /**
         * Robolectric injects the WebView this shadow stands in for.
         */
        @RealObject
        private WebView webView;

        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            // The @Direct call runs View's own setFrame on this WebView. The page then takes the
            // bounds its layout gives it, so the pager's pages get a real size.
            return reflector(ViewFrame.class, webView).setFrame(left, top, right, bottom);
        }
    }

    /**
     * This reflector interface exposes View.setFrame so that the shadow can call it directly.
     */
    @ForType(View.class)
    interface ViewFrame {
        @Direct
        boolean setFrame(int left, int top, int right, int bottom);
    }

    /** A returning user opens the catalog from the drawer, ends its tour, then Biology and Cells. */
    private void openLesson() throws Exception {
        openApp();
        app.step("drawer:menu_catalog");
        app.await(BYCatalogActivity.class, 5000);
        app.step("wait");
        // The catalog's intro tour is shown only in some runs, so it is dismissed only when its
        // text is on screen.
        if (app.texts().contains("These are your categories. Tap to open the first one.")) {
            app.step("tap:intro_fab_cancel");
        }
        app.step("tap:\"Biology\"", "wait");
        reopenCells();
    }

    private void reopenCells() throws Exception {
        app.step("tap:\"Cells\"", "wait");
        // The lesson counts as open once its vocab card's row is attached.
        until(() -> row("Zelle") != null);
    }

    private BYCatalogActivity catalog() {
        return (BYCatalogActivity) app.current();
    }

    /** Settles until the condition holds (the lists load off the main thread). */
    private void until(Callable<Boolean> condition) throws Exception {
        // The loop allows up to 40 waits. The closing assert uses the screen's texts as its
        // message, so a timeout shows what was on screen.
        for (int i = 0; i < 40 && !condition.call(); i++) {
            app.step("wait");
        }
        assertTrue(app.texts().toString(), condition.call());
    }

    /** The row of the lesson's list that shows the text (trimmed), or null. */
    private View row(String text) {
        // Only the rows currently attached as children of the RecyclerView are searched, so a row
        // scrolled out of view reads as null.
        RecyclerView list = app.current().findViewById(R.id.data_list_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts);
            if (texts.contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        // Empty TextViews are skipped and texts are trimmed. The walk is depth-first, so the order
        // of texts follows the order of views in each row.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Taps the view with the id in the row that shows the text. */
    private void tapInRow(String text, int id) throws Exception {
        // The row must be on screen, since a null row throws here. settle() lets the click's
        // effects run before the caller checks them.
        row(text).findViewById(id).performClick();
        app.settle();
    }

    /** The first text of each row. */
    private List<String> rows() {
        RecyclerView list = app.current().findViewById(R.id.data_list_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts);
            // The first collected text stands for the row, which takes for granted that each row
            // holds at least one non-empty text.
            rows.add(texts.get(0));
        }
        return rows;
    }

    private ViewPager2 pager() {
        return app.current().findViewById(R.id.view_pager_filecard_preview);
    }

    /** The preview page on screen and the HTML it shows. */
    private PreviewWebView page() {
        // The first child of the ViewPager2 is its inner RecyclerView. The page on screen is the
        // view holder at the pager's current item.
        RecyclerView pages = (RecyclerView) pager().getChildAt(0);
        return (PreviewWebView) pages.findViewHolderForAdapterPosition(pager().getCurrentItem()).itemView;
    }

    private String html() {
        // The preview's HTML is whatever was last passed to loadDataWithBaseURL, as the WebView
        // shadow records it.
        return shadowOf(page()).getLastLoadDataWithBaseURL().data;
    }

    /** A finger drags the preview one page to the left. */
    private void swipe() throws Exception {
        ViewPager2 pager = pager();
        // Ten moves, each of a fifteenth of the pager's width, drag two thirds of a page to the
        // left. A 720-pixel pager moves 48 pixels per step, 480 in total. The 30 ms of looper time
        // between moves gives the drag a velocity, and the drag lands on the next page.
        pager.beginFakeDrag();
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            pager.fakeDragBy(-pager.getWidth() / 15f);
        }
        pager.endFakeDrag();
        pass(1);
    }

    private boolean starred(String text) {
        ImageView star = row(text).findViewById(R.id.favourite_icon);
        // The star counts as filled when its drawable was created from the filled-star resource.
        return shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.ic_menu_star_filled;
    }

    /**
     * Looks the card up in the base class's cards by its exact question. A question that matches
     * no card fails the test with that question.
     */
    private long id(String question) {
        for (BYFilecard card : cards) {
            if (card.getQuestion().equals(question)) {
                return card.getFilecardId();
            }
        }
        throw new AssertionError(question);
    }

    private List<String> sublessons() {
        List<String> names = new ArrayList<>();
        // Lists the names of the lessons that loadLessons returns for the lesson holding the first
        // card, with false as its second argument.
        for (BYLesson lesson : MeltaVex2.dataManager().getLessonDAO().loadLessons(cards.get(0).getLessonId(), false)) {
            names.add(lesson.getName());
        }
        return names;
    }

    @Test
    public void openLessonListsCardsAndCreateRenameDeleteSublesson() throws Exception {
        openLesson();
        // Rows follow the expected order: cloze, text, multiple-choice, vocab.
        assertEquals(List.of("Fill in", "What is a cell?", "Which is an organelle?", "Zelle"), rows());

        // an empty name keeps the dialog open with the inline error
        app.step("menu:create_sublesson", "tap:\"Save\"");
        EditText name = (EditText) app.find("dialogNameEt");
        assertEquals("Please enter a name.", String.valueOf(name.getError()));
        app.step("type:dialogNameEt=Membranes", "tap:\"Save\"");
        until(() -> row("Membranes") != null);
        assertNull(app.dialog());
        // The new sublesson is listed first, above the cards.
        assertEquals("Membranes", rows().get(0));
        assertEquals(List.of("Membranes"), sublessons());

        tapInRow("Membranes", R.id.itemMenu);
        app.step("tap:edit_lesson_item");
        // Typing replaces the name in the same dialog field, and the dialog's button now reads
        // "Rename".
        app.step("type:dialogNameEt=Organelles", "tap:\"Rename\"");
        until(() -> row("Organelles") != null);
        assertEquals(List.of("Organelles"), sublessons());

        tapInRow("Organelles", R.id.itemMenu);
        app.step("tap:delete_lesson_item");
        // The snackbar names the deleted sublesson.
        assertTrue(app.texts().contains("Organelles deleted"));
        pass(4); // the snackbar runs out: the deletion is final
        until(() -> sublessons().isEmpty());
        assertNull(row("Organelles"));
    }

    @Test
    public void tapCardOpensPreviewSwipingMovesBetweenCardsAndTextScaleChangesIt() throws Exception {
        openLesson();
        // the list shows the cloze card first, then the text, multiple-choice and vocab cards
        row("Fill in").performClick();
        app.step("wait");
        // The sliding pane shows the preview beside the list.
        assertTrue(catalog().binding.slidingPaneLayout.isOpen());
        assertTrue(html(), html().contains("<div id=\"clozeText\" class=\"content\">Cells have a <span class=\"correctAnswer\">membrane</span>.</div>"));
        swipe();
        // The list marks as activated the row of the card the preview shows, and the mark moves
        // with each swipe.
        assertTrue(row("What is a cell?").isActivated());
        assertTrue(html(), html().contains("<div class=\"textCard\" id=\"preview\">"));
        assertTrue(html(), html().contains("<div id=\"answer\" class=\"content\">The unit of life</div><div class=\"crib\">"));
        swipe();
        assertTrue(row("Which is an organelle?").isActivated());
        // The right choice's id comes from the base class, so the checked checkbox is tied to the
        // stored correct answer.
        assertTrue(html(), html().contains("<div class=\"choice correctAnswer\" data-choice=\"" + rightChoiceId() + "\"><label><input type=\"checkbox\" disabled checked><span>Nucleus</span>"));
        swipe();
        assertTrue(row("Zelle").isActivated());
        assertFalse(row("Fill in").isActivated());
        assertTrue(html(), html().contains("<div class=\"vocabCard\" id=\"preview\">"));
        assertTrue(html(), html().contains("<span class=\"vocab\">cell</span>"));

        // The text scale menu item must change the zoom of the page on screen.
        int zoom = page().getSettings().getTextZoom();
        app.step("menu:text_scale_catalog");
        assertNotEquals(zoom, page().getSettings().getTextZoom());
    }

    @Test
    public void favouriteFromListAndPreviewStaysAfterLeavingAndReturning() throws Exception {
        openLesson();
        tapInRow("What is a cell?", R.id.favourite_icon);
        // The row's star writes the favourite to the database; the until waits for that write,
        // then the icon is checked.
        until(() -> MeltaVex2.dataManager().getFilecardUserDataDAO().loadFavouriteByCardId(id("What is a cell?")));
        assertTrue(starred("What is a cell?"));

        row("Zelle").performClick();
        app.step("wait");
        assertFalse(previewStarred());
        app.step("menu:favourite_menu_catalog");
        // The preview's menu star sets the favourite both in the database and on the list's row.
        until(() -> MeltaVex2.dataManager().getFilecardUserDataDAO().loadFavouriteByCardId(id("Zelle")) && starred("Zelle"));
        assertTrue(previewStarred());

        app.step("back", "wait"); // closes the preview
        app.step("back", "wait"); // to the lessons
        // The lesson screen's summary counts 4 of 4 cards, and no sublessons.
        assertTrue(app.texts().toString(), app.texts().contains("0 of 0 lessons, 4 of 4 cards"));
        reopenCells();
        // Reopening rebuilds the list from stored data, so the stars must come from the database,
        // not from the old views.
        assertTrue(starred("What is a cell?"));
        assertTrue(starred("Zelle"));
        assertFalse(starred("Fill in"));
        row("Zelle").performClick();
        app.step("wait");
        assertTrue(previewStarred());
    }

    private Toolbar actionBar() {
        return app.current().findViewById(androidx.appcompat.R.id.action_bar);
    }

    /** The star of the preview's action bar. */
    private boolean previewStarred() {
        return shadowOf(actionBar().getMenu().findItem(R.id.favourite_menu_catalog).getIcon()).getCreatedFromResId()
                == R.drawable.ic_menu_star_filled;
    }

    @Test
    public void deleteCardFromListWithUndoAndFromPreview() throws Exception {
        openLesson();
        tapInRow("What is a cell?", R.id.itemMenu);
        app.step("tap:delete_filecard_item");
        // The row leaves the list at once, while the snackbar still offers undo.
        assertNull(row("What is a cell?"));
        app.step("tap:\"Undo\"");
        until(() -> row("What is a cell?") != null);
        // The snackbar is left to run out after the undo, so the card's survival is checked after
        // the deletion would have become final.
        pass(4);
        assertTrue(storedCards().contains("What is a cell?"));

        tapInRow("What is a cell?", R.id.itemMenu);
        app.step("tap:delete_filecard_item");
        assertTrue(app.texts().contains("What is a cell? deleted"));
        pass(4); // the snackbar runs out: the deletion is final
        until(() -> !storedCards().contains("What is a cell?"));
        assertNull(row("What is a cell?"));

        row("Zelle").performClick();
        // Deleting from the preview's menu removes the card without an undo step in this test.
        app.step("wait", "menu:delete_filecard_item");
        until(() -> row("Zelle") == null);
        assertEquals(List.of("Fill in", "Which is an organelle?"), storedCards());
        assertEquals(List.of("Fill in", "Which is an organelle?"), rows());
    }

    /** The questions of the lesson's cards in the database (deleted ones left out). */
    private List<String> storedCards() {
        // A lesson object holding only the id is enough for loadFilecards to select its cards.
        BYLesson lesson = new BYLesson();
        lesson.setLessonId(cards.get(0).getLessonId());
        List<String> questions = new ArrayList<>();
        for (BYFilecard card : MeltaVex2.dataManager().getFilecardDAO().loadFilecards(lesson)) {
            questions.add(card.getQuestion());
        }
        return questions;
    }

    @Test
    public void shareLessonWithItsCardsFromSublessonScreen() throws Exception {
        openLesson();
        // the text card is the user's own (made in the editor): it may be shared
        cards.get(0).setShareable(true);
        // The flag is stored before the menu is read, because the share item's visibility is
        // checked right after.
        MeltaVex2.dataManager().getFilecardDAO().updateFilecard(cards.get(0));
        assertTrue(actionBar().getMenu().findItem(R.id.share_in_lesson).isVisible());
        app.step("menu:share_in_lesson");
        app.await(BYLessonShareActivity.class, 10000);
        assertTrue(app.texts().toString(), app.texts().contains("Cells"));
        app.step("tap:lessonShareButton");
        until(() -> !app.handedOver().isEmpty());
        // The first handed-over intent wraps the send intent under EXTRA_INTENT, and the send
        // intent carries the message text.
        Intent send = app.handedOver().get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.matches("Have a look at my lesson \"Cells\": http://127\\.0\\.0\\.1:\\d+/share/\\w+\\s*"));
    }
}
