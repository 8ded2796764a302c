/*
 * Runs a two-install sync round trip for one account. The first install saves a category, a lesson
 * and two text cards, then syncs. A second install starts from an empty database, logs in, finds
 * both cards, deletes one and syncs. The first install's database is then moved back, and after
 * its own sync it holds only the other card. switchInstall swaps installs by closing the data
 * manager, renaming database files and resetting install state before reopening, and each step
 * depends on the one before it.
 */
package com.meltavex.meltavex2.cloud;

import static org.junit.Assert.assertEquals;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.model.BYCategory;
import com.meltavex.meltavex2.model.BYFilecard;
import com.meltavex.meltavex2.model.BYFilecardText;
import com.meltavex.meltavex2.model.BYLesson;
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil;
import com.meltavex.meltavex2.persistence.db.BYDataManager;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncTest extends StandInTestBase {

    @Test
    public void lessonReachesSecondInstallAndDeletionComesBack() throws Exception {
        register("gina@example.org", "pw-gina");
        login("gina@example.org", "pw-gina", 256);

        // First install: a lesson with two cards.
        BYCategory category = new BYCategory();
        category.setName("Biology");
        category.setChanged(true);
        MeltaVex2.dataManager().getCategoryDAO().saveCategory(category);
        BYLesson lesson = new BYLesson();
        lesson.setName("Cells");
        // Read after saveCategory, so the lesson takes the id that the save left on the category.
        lesson.setCategoryId(category.getCategoryId());
        lesson.setChanged(true);
        MeltaVex2.dataManager().getLessonDAO().saveLesson(lesson);
        addCard(lesson, "What holds the DNA?", "The nucleus");
        addCard(lesson, "What makes energy?", "The mitochondria");
        sync(256);

        // Second install: a fresh database and app state, same account.
        File first = switchInstall(null);
        login("gina@example.org", "pw-gina", 256);
        // Fails if the sync produced more than one category or lesson, since cardsOfOnlyLesson
        // asserts exactly one of each.
        List<BYFilecard> cards = cardsOfOnlyLesson("Cells");
        assertEquals(2, cards.size());
        // The load order of the cards is not relied on: the card whose question mentions DNA is
        // picked from either position.
        BYFilecard nucleus = cards.get(0).getQuestion().contains("DNA") ? cards.get(0) : cards.get(1);
        // loadFilecards yields BYFilecard, so the cast is needed to read the answer of a text
        // card.
        assertEquals("The nucleus", ((BYFilecardText) nucleus).getAnswer());

        MeltaVex2.dataManager().getFilecardDAO().deleteFilecard(nucleus);
        sync(256);

        // Back on the first install: its next sync removes the card.
        switchInstall(first);
        // Until this sync the first install's database still holds both cards; the deletion
        // reaches it only through the server.
        sync(256);
        List<BYFilecard> left = cardsOfOnlyLesson("Cells");
        assertEquals(1, left.size());
        assertEquals("The mitochondria", ((BYFilecardText) left.get(0)).getAnswer());
    }

    private void addCard(BYLesson lesson, String question, String answer) throws Exception {
        BYFilecardText card = new BYFilecardText();
        card.setLessonId(lesson.getLessonId());
        card.setQuestion(question);
        card.setAnswer(answer);
        card.setChanged(true);
        card.setLastModified(System.currentTimeMillis());
        MeltaVex2.dataManager().getFilecardDAO().insertNewFilecard(card);
    }

    private List<BYFilecard> cardsOfOnlyLesson(String name) {
        List<BYCategory> categories = MeltaVex2.dataManager().getCategoryDAO().loadCategories(true, false);
        assertEquals(1, categories.size());
        List<BYLesson> lessons = MeltaVex2.dataManager().getLessonDAO().loadLessons(categories.get(0), false);
        assertEquals(1, lessons.size());
        assertEquals(name, lessons.get(0).getName());
        return MeltaVex2.dataManager().getFilecardDAO().loadFilecards(lessons.get(0));
    }

    /**
     * Puts the current install's database aside and opens the given one (or a new, empty one),
     * with a fresh installation id and preferences. Returns the file the current one was moved to.
     */
    private File switchInstall(File database) throws Exception {
        // The database is closed before its file is renamed, so no open handle still points at the
        // moved file.
        MeltaVex2.dataManager().close();
        File current = context.getDatabasePath(BYDataManager.DATABASE_NAME);
        File aside = new File(current.getParentFile(), "install-" + System.nanoTime() + ".db");
        // renameTo reports failure by returning false, so the assertion stops the test instead of
        // letting two installs share one file.
        assertEquals(true, current.renameTo(aside));
        if (database != null) {
            assertEquals(true, database.renameTo(current));
        }
        // The result of delete is ignored, so a missing file does not stop the switch.
        new File(context.getFilesDir(), "INSTALLATION").delete();
        new SharedPreferencesUtil(context).setInitialSyncSucceeded(false);
        MeltaVex2.reopenDataManager();
        return aside;
    }
}
