/*
 * Runs an exam over cards from one or more lessons, asking each card once, either in load order or
 * shuffled on the first draw, and collecting wrong answers for an optional repeat round.
 * loadFilecards either resumes the queue saved in SharedPreferences or walks the lesson tree and
 * loads every lesson in the learn selection. Each answer is marked through the base class and then
 * the remaining sequence is saved, except in a repeat round. When the sequence runs dry,
 * MSG_NO_CARDS leads to onFinishLearning, and MSG_REPEAT_WRONG_ANSWERED turns the wrong answers
 * into the new sequence.
 */
package com.meltavex.meltavex2.logical.learnmethod;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.meltavex.meltavex2.model.BYCategory;
import com.meltavex.meltavex2.model.BYFilecardRepresentation;
import com.meltavex.meltavex2.model.BYLearnSelection;
import com.meltavex.meltavex2.model.BYLesson;
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil;
import com.meltavex.meltavex2.persistence.dao.BYLessonDAO;
import com.meltavex.meltavex2.ui.preferences.BYSharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implementation of an "Exam learning session"
 * which can contain filecards from several
 * lessons
 *
 */
public class BYLearnMethodExam extends BYLearnMethod {

    /**
     * Only a default, because the constructor always overwrites it.
     */
    protected SequenceType sequenceType = SequenceType.ORDERED;
    private BYLearnSelection learnSelection;
    /**
     * Cards not yet asked. nextFilecard removes a card before it is answered, so a saved queue
     * never holds the card on screen.
     */
    private List<BYFilecardRepresentation> sequence = new ArrayList<>();
    /**
     * Wrong answers of the current round. They become the sequence when a repeat is requested.
     */
    private List<BYFilecardRepresentation> notKnownFilecards = new ArrayList<>();
    /**
     * Shuffling happens once, on the first draw. This flag is never reset, so a repeat round keeps
     * the order in which the wrong answers were given.
     */
    private boolean mixed = false;
    /**
     * Set for a repeat round so that saveExamQueue is skipped.
     */
    private boolean isRepeat = false;

    protected BYLearnMethodExam(SequenceType sequenceType) {
        this.sequenceType = sequenceType;
    }

    /**
     * {@inheritDoc}
     */
    protected BYFilecardRepresentation nextFilecard() {

        if (sequence.isEmpty()) {
            setCurrentFilecard(null);
            // The session only counts as finished, which also saves the prediction data, when no
            // wrong answers are waiting. Otherwise it stays open so that a repeat can follow.
            if(notKnownFilecards.isEmpty())
                setFinishedLearning(true);
            return null;
        }
        if (!mixed) {
            if (this.sequenceType == SequenceType.RANDOM) {
                Collections.shuffle(sequence);
                mixed = true;
            }
        }
        // Taking from the front keeps an ORDERED exam in load order.
        BYFilecardRepresentation nextCard = sequence.remove(0); // remove the card from sequence
        setCurrentFilecard(nextCard);
        return nextCard;
    }

    /**
     * {@inheritDoc}
     */
    protected void insertFilecard(BYFilecardRepresentation filecard) {
        if (filecard != null) {

            /* get the box number */
            int box = filecard.getBox();

            if (!filecard.isActive()) {
                filecard.setActive(true);
            }

            // A card with a box outside 1..6 still joins the sequence and the count, but no box,
            // so the box totals leave it out.
            if ((box >= 1) && (box <= BYLearnMethod.NUMBER_OF_BOXES)) {
                getBox(box - 1).add(filecard); // add the card to the corresponding box
            }
            sequence.add(filecard);
            setInitialNumberOfFilecards(getInitialNumberOfFilecards() + 1);
        }
    }

    /**
     * {@inheritDoc}
     */
    protected void loadFilecards(BYCategory category, int learnMethodId, BYLesson lesson, boolean favouritesModeActivated) {
        // The learn selection kept here is later read by saveExamQueue, so this method has to run
        // before any answer is marked.
        this.learnSelection = MeltaVex2.dataManager().getLearnSelectionDAO().loadLearnSelection(category, getLearnMethodId());

        List<BYFilecardRepresentation> queue = new SharedPreferencesUtil(MeltaVex2.applicationContext).getExamQueue();
        // A non-empty saved queue means an interrupted exam, which is resumed instead of reloaded.
        if (queue == null || queue.isEmpty()) {
            BYLessonDAO dao = MeltaVex2.dataManager().getLessonDAO();
            // The walk starts with the selection loaded for parent id 0 and the lessons loaded for
            // an empty BYLesson.
            addFileCardToSequence(dao.loadLessonForLearnSelection(category, learnMethodId, 0), dao.loadLessons(new BYLesson(), false), category, learnMethodId, dao, lesson, favouritesModeActivated);
        } else {
            insertFilecards(queue);
        }
    }

    /**
     * Recursively loads the filecards of all lessons which are marked in the learnselection
     * into the sequence
     * @param lessonsInLearnLeselection List of lesson which are marked in learnselection
     * @param lessons List of lessons on the current level
     * @param category Current BYCategory to learn
     * @param learnMethodId Current Learnmethod to learn
     * @param dao DAO-Interface to load lessons
     * @param lesson Current BYLesson to learn
     * @param favouritesModeActivated Boolean showing if only cards from favourites should be asked
     */
    private void addFileCardToSequence(List<BYLesson> lessonsInLearnLeselection, List<BYLesson> lessons, BYCategory category, int learnMethodId, BYLessonDAO dao, BYLesson lesson, boolean favouritesModeActivated) {
        // Sorts the list in place, so cards are loaded in the natural order of BYLesson.
        Collections.sort(lessons);
        for (int i = 0; i < lessons.size(); i++) {
            if (lessonsInLearnLeselection.contains(lessons.get(i))) {
                // Goes through the base five-argument loader and insertFilecards. Each selected
                // lesson therefore also loads the prediction data for its own cards.
                loadFilecards(category, learnMethodId, lessons.get(i).getLessonId(), lesson, favouritesModeActivated);
            }
            // Recurses into the children even when the parent is not selected, so selected
            // sublessons under unselected parents are still found.
            addFileCardToSequence(MeltaVex2.dataManager().getLessonDAO().loadLessonForLearnSelection(category, learnMethodId, lessons.get(i).getLessonId()), dao.loadLessons(lessons.get(i), false), category, learnMethodId, dao, lesson, favouritesModeActivated);
        }

    }

    /**
     * {@inheritDoc}
     */
    protected void markCurrentFilecard(boolean answeredCorrectly) {
        // The base call moves the card and updates the statistics first. The current card stays
        // set, so it can be added to the wrong answers below.
        super.markCurrentFilecard(answeredCorrectly);
        if (!isRepeat)
            saveExamQueue();

        if(!answeredCorrectly){
            notKnownFilecards.add(getCurrentFilecard());
        }
    }

    /**
     * Saves the current exam queue to a SharedPreferences
     */
    private void saveExamQueue() {
        SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(MeltaVex2.applicationContext);
        sharedPreferencesUtil.setExamQueue(sequence);
        BYSharedPreferences sharedPreferences = new BYSharedPreferences(MeltaVex2.applicationContext);
        // Stores the learn selection's id and last-modified value next to the queue.
        sharedPreferences.setLearnSelectionLastModified(learnSelection.getLastModified());
        sharedPreferences.setLearnSelectionId(learnSelection.getLearnSelectionId());
    }

    public void onFinishLearning(){
        BYMessage finishMessage;
        // Asks the UI for the finishing options when wrong answers are waiting, otherwise reports the exam finished.
        if(notKnownFilecards.size()>0)
            finishMessage = new BYMessage(BYLearnController.RECEIVER_UI, BYLearnController.MSG_CHOOSE_OPTIONS_ON_FINISH_EXAM);
        else
            finishMessage = new BYMessage(BYLearnController.RECEIVER_UI, BYLearnController.MSG_EXAM_FINISHED);
        BYLearnController.getInstance().sendMessage(finishMessage);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void sendMessage(BYMessage newMessage) {
        switch (newMessage.getMessageId()) {
            case BYLearnController.MSG_NO_CARDS:
                onFinishLearning();
                break;
            case BYLearnController.MSG_ABORT_LEARNING:
                // Unlike the base class, an abort first asks the UI to confirm.
                BYLearnController.getInstance().sendMessage(new BYMessage(BYLearnController.RECEIVER_UI, BYLearnController.MSG_CONFIRM_ABORT));

                break;
            case BYLearnController.MSG_REPEAT_WRONG_ANSWERED:
                BYLogger.log(this.getClass().getName(), BYLogSettings.Module.LEARNMETHOD, BYLogSettings.Level.d, "Repeat wrong answered cards");
                BYLearnController.getInstance().initLearnSession();
                // The wrong answers become the sequence, and a fresh list collects the wrong
                // answers of the repeat round.
                sequence = notKnownFilecards;
                notKnownFilecards = new ArrayList<>();
                isRepeat = true;
                break;
            default:
                super.sendMessage(newMessage);
                break;
        }

    }



    @Override
    public int getLearnMethodId() {
        // The id 2 identifies this method in DAO calls and in the statistics.
        return 2;
    }

    public enum SequenceType {
        ORDERED,
        RANDOM
    }

}
