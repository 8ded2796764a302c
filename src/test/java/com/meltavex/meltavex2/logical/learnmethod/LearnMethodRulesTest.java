/*
 * Tests the learn methods in two ways. createLessonWithCards stores a category, a lesson and text
 * cards through the DAOs and limits the method's learn selection to that lesson, so the singleton
 * BYLearnController can run a session; stored then reads back what the session saved. The card
 * helper builds unsaved representations that are handed straight to a learn method. Settings saved
 * before a method is built control the box chances, the activation buffer and the question order.
 */
package com.meltavex.meltavex2.logical.learnmethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.model.BYCategory;
import com.meltavex.meltavex2.model.BYFilecard;
import com.meltavex.meltavex2.model.BYFilecardRepresentation;
import com.meltavex.meltavex2.model.BYFilecardText;
import com.meltavex.meltavex2.model.BYLearnSelection;
import com.meltavex.meltavex2.model.BYLesson;
import com.meltavex.meltavex2.persistence.dao.BYSettingsDAO;
import com.meltavex.meltavex2.util.BYUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The learn methods' box rules, on cards stored through the app's DAOs: random ("power") learning
 * moves a known card one box up and a not known card one box down (BYLearnMethod.newBoxNumber);
 * long-term memory draws only cards whose box days have passed; the exam asks the cards in lesson
 * order and then repeats the wrongly answered ones.
 */
@RunWith(RobolectricTestRunner.class)
public class LearnMethodRulesTest {

    private BYCategory category;
    private BYLesson lesson;
    /**
     * Filled in insert order, so index i is the card with order id i and question "Qi".
     */
    private final List<BYFilecard> cards = new ArrayList<>();

    /**
     * The tests pass method id 0 for power learning and 2 for the exam; each call adds a new
     * category and lesson.
     */
    private void createLessonWithCards(int count, int learnMethodId) throws Exception {
        category = new BYCategory();
        category.setName("Biology");
        MeltaVex2.dataManager().getCategoryDAO().saveCategory(category);
        lesson = new BYLesson();
        lesson.setName("Cells");
        lesson.setCategoryId(category.getCategoryId());
        MeltaVex2.dataManager().getLessonDAO().saveLesson(lesson);
        for (int i = 0; i < count; i++) {
            BYFilecardText card = new BYFilecardText();
            card.setLessonId(lesson.getLessonId());
            card.setOrderId(i);
            card.setQuestion("Q" + i);
            card.setAnswer("A" + i);
            MeltaVex2.dataManager().getFilecardDAO().insertNewFilecard(card);
            cards.add(card);
        }
        // Loads the learn selection for this category and method, then limits it to the new lesson
        // only.
        BYLearnSelection selection = MeltaVex2.dataManager().getLearnSelectionDAO().loadLearnSelection(category, learnMethodId);
        selection.setLessonIds(new ArrayList<>(Arrays.asList(lesson.getLessonId())));
        MeltaVex2.dataManager().getLearnSelectionDAO().updateLearnSelection(selection);
    }

    /**
     * Searches the representations stored for the category and method, and throws AssertionError
     * when the card is missing.
     */
    private BYFilecardRepresentation stored(long filecardId, int learnMethodId) {
        for (BYFilecardRepresentation r : MeltaVex2.dataManager().getFilecardLearnMethodDAO()
                .loadFilecardRepresentations(category, learnMethodId, null)) {
            if (r.getFilecardId() == filecardId) {
                return r;
            }
        }
        throw new AssertionError("no card " + filecardId);
    }

    /**
     * An active representation in lesson 1 with the given box; lastLearned is in milliseconds.
     */
    private static BYFilecardRepresentation card(long id, int box, long lastLearned) {
        BYFilecardRepresentation r = new BYFilecardRepresentation();
        r.setFilecardId(id);
        r.setLessonId(1);
        r.setBox(box);
        r.setLastLearned(lastLearned);
        r.setActive(true);
        return r;
    }

    @Test
    public void powerLearningMovesAKnownCardUpAndANotKnownCardDownOneBox() throws Exception {
        // One card, so each nextFilecard returns it again. Trace of its box: new card in box 1,
        // known goes to 2, known goes to 3, not known goes back to 2.
        createLessonWithCards(1, 0);
        BYLearnController controller = BYLearnController.getInstance();
        controller.initLearnController(category, 0, lesson);

        BYFilecard first = controller.nextFilecard();
        assertEquals(cards.get(0).getFilecardId(), first.getFilecardId());
        assertEquals(1, controller.getSession().getCurrentBox());
        controller.markCurrentFilecard(true);
        assertEquals(2, stored(first.getFilecardId(), 0).getBox());
        assertTrue(stored(first.getFilecardId(), 0).isActive());

        controller.nextFilecard();
        controller.markCurrentFilecard(true);
        assertEquals(3, stored(first.getFilecardId(), 0).getBox());

        controller.nextFilecard();
        controller.markCurrentFilecard(false);
        assertEquals(2, stored(first.getFilecardId(), 0).getBox());
    }

    @Test
    public void powerLearningDrawsBoxesByTheirChanceAndNeverAnEmptyBox() {
        BYSettingsDAO settings = MeltaVex2.dataManager().getSettingsDAO();
        for (int box = 1; box <= 6; box++) {
            // Box 2 gets chance 100 and boxes 1 and 3 to 6 get 0, so while box 2 holds a card,
            // every draw must come from it.
            settings.saveValue(box == 2 ? 100 : 0, "box_" + box + "_prob");
        }
        BYLearnMethodRandom random = new BYLearnMethodRandom();
        BYFilecardRepresentation inBox1 = card(1, 1, 0);
        BYFilecardRepresentation inBox2 = card(2, 2, 0);
        random.insertFilecards(new ArrayList<>(Arrays.asList(inBox1, inBox2)));
        for (int i = 0; i < 20; i++) {
            assertSame(inBox2, random.nextFilecard());
        }

        // Box 2 emptied: the other non-empty box is drawn although its chance is 0.
        random.getBox(1).clear();
        assertSame(inBox1, random.nextFilecard());
    }

    @Test
    public void powerLearningActivatesNewCardsIntoBoxOneUpToTheBufferSize() {
        // Buffer size 2: the five inactive cards count in the initial number, but the first draw
        // activates only two of them.
        MeltaVex2.dataManager().getSettingsDAO().saveValue(2, "activation_buffer_size");
        BYLearnMethodRandom random = new BYLearnMethodRandom();
        List<BYFilecardRepresentation> fresh = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            BYFilecardRepresentation r = card(i, 3, 0);
            r.setActive(false);
            fresh.add(r);
        }
        random.insertFilecards(fresh);
        assertEquals(5, random.getInitialNumberOfFilecards());

        // Activated cards move into box 1 (index 0) whatever box they had, so box 1 holds 2 cards
        // and the third card stays inactive.
        random.nextFilecard();
        assertEquals(2, random.numberOfFilecards(0));
        assertTrue(fresh.get(0).isActive());
        assertEquals(1, fresh.get(0).getBox());
        assertTrue(!fresh.get(2).isActive());
    }

    @Test
    public void longTermMemoryDrawsOnlyCardsWhoseBoxDaysHavePassed() {
        // Box 2 waits 3 days (seed setting box_2_days).
        long now = System.currentTimeMillis();
        // Learned one day ago, this card is not yet due for box 2; the card learned three days ago
        // is due.
        BYFilecardRepresentation learnedYesterday = card(1, 2, now - BYUtility.ONE_DAY_IN_MILLIS);
        BYFilecardRepresentation learnedThreeDaysAgo = card(2, 2, now - 3 * BYUtility.ONE_DAY_IN_MILLIS);
        BYLearnMethod longTerm = new BYLearnMethodFactoryLongTermMemory().createLearnMethod();
        longTerm.insertFilecards(new ArrayList<>(Arrays.asList(learnedYesterday, learnedThreeDaysAgo)));

        // Only due cards count for the session, so the initial number is 1.
        assertEquals(1, longTerm.getInitialNumberOfFilecards());
        assertSame(learnedThreeDaysAgo, longTerm.nextFilecard());
        longTerm.markCurrentFilecard(true);
        assertEquals(3, learnedThreeDaysAgo.getBox());
        // Answered cards are not drawn again in the session, but still count in their box.
        assertNull(longTerm.nextFilecard());
        // Index 1 is box 2 (the card not yet due) and index 2 is box 3 (the card just answered):
        // both cards are still held.
        assertEquals(2, longTerm.numberOfFilecards(1) + longTerm.numberOfFilecards(2));
    }

    @Test
    public void examAsksInLessonOrderThenRepeatsTheWrongOnes() throws Exception {
        createLessonWithCards(3, 2);
        // Order setting 0 keeps the lesson order, so the exam asks the cards in order id sequence.
        MeltaVex2.dataManager().getSettingsDAO().saveValue(0, "random_order_sequence");
        final List<Integer> uiMessages = new ArrayList<>();
        BYLearnController controller = BYLearnController.getInstance();
        controller.initLearnController(category, 2, lesson);
        controller.addMessageReceiver(BYLearnController.RECEIVER_UI, message -> uiMessages.add(message.getMessageId()));
        assertTrue(controller.isExamMode());

        List<Long> asked = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            BYFilecard card = controller.nextFilecard();
            asked.add(card.getFilecardId());
            // i != 1 marks only the second card as wrong.
            controller.markCurrentFilecard(i != 1);
        }
        assertEquals(Arrays.asList(cards.get(0).getFilecardId(), cards.get(1).getFilecardId(), cards.get(2).getFilecardId()), asked);

        assertNull(controller.nextFilecard());
        // When the exam ends, the UI receives exactly one message, the choose-options-on-finish
        // message, and nothing else.
        assertEquals(Arrays.asList(BYLearnController.MSG_CHOOSE_OPTIONS_ON_FINISH_EXAM), uiMessages);

        // Sending the repeat message to the engine receiver starts a new round with only the
        // wrongly answered card.
        controller.sendMessage(new BYMessage(BYLearnController.RECEIVER_ENGINE, BYLearnController.MSG_REPEAT_WRONG_ANSWERED));
        assertEquals(cards.get(1).getFilecardId(), controller.nextFilecard().getFilecardId());
    }

    @Test
    public void enabledMethodsAreInIdOrder() {
        // Each enabled method's id must equal its list position, which holds only while the ids
        // run from 0 without gaps.
        List<BYLearnMethodFactory.Method> enabled = BYLearnMethodFactory.getEnabledLearnMethods();
        for (int position = 0; position < enabled.size(); position++) {
            assertEquals(position, BYLearnMethodFactory.getEnabledLearnMethodAtPosition(position).getId());
        }
    }
}
