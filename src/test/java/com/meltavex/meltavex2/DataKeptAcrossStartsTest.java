/*
 * Writes a category, a lesson in it and a text filecard through the DAOs, closes the data manager
 * and reads all three back through the one reopenDataManager returns, so the reads go through a
 * new manager after close. It then selects the lesson for learning and checks that the pie chart
 * counts the single card as unseen.
 */
package com.meltavex.meltavex2;

import static org.junit.Assert.assertEquals;

import com.meltavex.meltavex2.model.BYCategory;
import com.meltavex.meltavex2.model.BYFilecard;
import com.meltavex.meltavex2.model.BYFilecardText;
import com.meltavex.meltavex2.model.BYLesson;
import com.meltavex.meltavex2.persistence.db.BYDataManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataKeptAcrossStartsTest {

    @Test
    public void categoryLessonAndCardAreReadBackAfterReopening() throws Exception {
        BYCategory category = new BYCategory();
        category.setName("Biology");
        MeltaVex2.dataManager().getCategoryDAO().saveCategory(category);

        BYLesson lesson = new BYLesson();
        lesson.setName("Cells");
        // Order matters: the category is saved before its id is given to the lesson, and the
        // lesson before its id is given to the card.
        lesson.setCategoryId(category.getCategoryId());
        MeltaVex2.dataManager().getLessonDAO().saveLesson(lesson);

        BYFilecardText card = new BYFilecardText();
        card.setLessonId(lesson.getLessonId());
        card.setQuestion("What holds the DNA?");
        card.setAnswer("The nucleus");
        MeltaVex2.dataManager().getFilecardDAO().insertNewFilecard(card);

        // From here on every call goes through reopened, not through a manager obtained before
        // close.
        MeltaVex2.dataManager().close();
        BYDataManager reopened = MeltaVex2.reopenDataManager();

        List<BYCategory> categories = reopened.getCategoryDAO().loadCategories(true, false);
        assertEquals(1, categories.size());
        assertEquals("Biology", categories.get(0).getName());
        // The lesson is looked up from the category read back, so the category link written above
        // must have survived the reopening.
        List<BYLesson> lessons = reopened.getLessonDAO().loadLessons(categories.get(0), false);
        assertEquals(1, lessons.size());
        assertEquals("Cells", lessons.get(0).getName());
        List<BYFilecard> cards = reopened.getFilecardDAO().loadFilecards(lessons.get(0));
        assertEquals(1, cards.size());
        assertEquals("The nucleus", ((BYFilecardText) cards.get(0)).getAnswer());

        // The chart counts lessons chosen for learning.
        reopened.getStatisticsOverviewDAO().changeSelectionOfLesson(lesson.getLessonId(), 0, true);
        // The 0 passed to changeSelectionOfLesson and to loadPieChartStatisticsForLesson must
        // match; the one card was never learned, so cardsUnseen is 1.
        assertEquals(1, reopened.getPieChartStatisticsDAO()
                .loadPieChartStatisticsForLesson(0, lesson.getLessonId()).getCardsUnseen());
    }
}
