package com.meltavex.meltavex2.logical.learnmethod;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.model.BYCategory;
import com.meltavex.meltavex2.model.BYFilecardRepresentation;
import com.meltavex.meltavex2.model.BYLesson;
import com.meltavex.meltavex2.model.BYPredictionFeature;
import com.meltavex.meltavex2.model.BYPredictionLesson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base class for all learnmethods. It provides the basic behaviour and give
 * derived classes some freedom.
 * 
 * how subclasses extend this class: <br>
 * 1. call markCurrentFilecard(boolean) to mark the current filecard depending
 * on how it was answered.<br>
 * 2. implement method nextFilecard() to decide what filecard comes next.<br>
 * 3. if necessary override markCurrentFilecard(boolean) to customize the
 * behavior of a learn method. Dont forget to call super<br>
 * 4. use the methods getCurrentFilecard(), getBox(int), moveFilecard(int) and
 * newBoxNumber(int, boolean) for help.<br>
 * 
 */
public abstract class BYLearnMethod implements BYMessageReceiver, Serializable {
    /**
     * Filecards carry 1-based box numbers from 1 to NUMBER_OF_BOXES. The boxes list, getBox and
     * numberOfFilecards use 0-based indexes, so a card in box 3 is kept in boxes.get(2).
     */
    public static final int NUMBER_OF_BOXES = 6;
    /**
     * Counts the cards accepted by insertFilecard. It rises once per accepted call and is never
     * reset in this class.
     */
    protected int mInitialNumberOfFilecards;
    /**
     * The current filecard
     */
    private BYFilecardRepresentation currentFilecard;
    private boolean showStats;
    private boolean finishedLearning = false;
    BYLearnMethodVariant variant = BYLearnMethodVariant.ORIGIN;
    /**
     * These boxes hold the filecards. Each one can be accessed with getBox(int).
     */
    protected List<List<BYFilecardRepresentation>> boxes;

    /**
     * Keyed by filecard id and by lesson id. markCurrentFilecard and getPrediction expect an entry
     * for the current card in both maps.
     */
    Map<Long, BYPredictionFeature> predictionFeatureMap;
    Map<Long, BYPredictionLesson> predictionLessonMap;

    protected BYLearnMethod() {
        setShowStats(true);
        boxes = new ArrayList<List<BYFilecardRepresentation>>();
        for (int i = 0; i < NUMBER_OF_BOXES; i++) {
            List<BYFilecardRepresentation> box = new ArrayList<BYFilecardRepresentation>();
            boxes.add(box);
        }
        predictionFeatureMap = new HashMap<>();
        predictionLessonMap = new HashMap<>();
    }

    /**
     * @return the next card to learn. Null if none
     */
    protected abstract BYFilecardRepresentation nextFilecard();


    /**
     * Returns the amount of filecards in the given box.
     * 
     * @param box Box index
     * @return Amount of filecards
     */
    public int numberOfFilecards(int box) {
        // An out-of-range index gives 0 instead of throwing.
        if ((box >= 0) && (box < boxes.size())) {
            return boxes.get(box).size();
        }

        return 0;
    }

    /**
     * Does nothing when no card is current. The order matters: firstTime must be read before
     * lastLearned is overwritten, and the statistics update must run before moveFilecard, because
     * it still reads the old box from the card.
     */
    protected void markCurrentFilecard(boolean isRightAnswer) {
        if (currentFilecard != null) {
            int oldBoxNumber = currentFilecard.getBox();
            int newBoxNumber = newBoxNumber(oldBoxNumber, isRightAnswer);
            boolean firstTime = currentFilecard.getLastLearned() == 0;
            currentFilecard.setLastLearned(new Date().getTime());
            // Passes the new box first and the card's still unchanged old box second.
            MeltaVex2.dataManager().getStatisticsOverviewDAO().updateLesson(currentFilecard.getLessonId(), newBoxNumber, currentFilecard.getBox(), getLearnMethodId(), firstTime);
            moveFilecard(newBoxNumber);
            // Throws if the prediction maps lack this card or its lesson;
            // loadPredictionFeaturesAndLessons adds both for every loaded card.
            updatePredictionFeaturesAndLessons(isRightAnswer, newBoxNumber);
        }
    }

    /**
     * Inserts the filecard into the according place of its assigned box. The
     * filecard is removed and added at the same time to prevent duplications.
     *
     * @param filecard Filecard which is to be add to the ArrayList
     */
    protected void insertFilecard(BYFilecardRepresentation filecard) {
        if (filecard != null) {

            int box = filecard.getBox();

            /* add the filecard to the according box */
            if ((box >= 1) && (box <= boxes.size())) {
                // Cards with a box outside 1..boxes.size() are neither stored nor counted. The
                // count rises on every accepted call, even when the card was already in its box
                // and is only moved to the end.
                setInitialNumberOfFilecards(getInitialNumberOfFilecards() + 1);

                // Removing first keeps a single copy per box and puts the card at the end.
                boxes.get(box - 1).remove(filecard);
                boxes.get(box - 1).add(filecard);
            }
        }
    }

    protected void loadFilecards(List<Long> lessonCloudIds, int learnMethodId) {
        List<BYFilecardRepresentation> filecardsToLearn =
                MeltaVex2.dataManager().getFilecardLearnMethodDAO().loadFilecardRepresentations(lessonCloudIds, learnMethodId);

        insertFilecards(filecardsToLearn);
    }

    protected void loadFilecards(BYCategory category, int learnMethodId, long parentLessonId, BYLesson lesson) {
        loadFilecards (category, learnMethodId, parentLessonId, lesson, false);
    }

    // favouritesModeActivated should be true if
    // the favourites learning session should be done
    protected void loadFilecards(
            BYCategory category,
            int learnMethodId,
            long parentLessonId,
            BYLesson lesson,
            boolean favouritesModeActivated
    ) {
        List<BYFilecardRepresentation> filecardsToLearn =
                MeltaVex2.dataManager().getFilecardLearnMethodDAO().loadFilecardRepresentations(category, learnMethodId, parentLessonId, lesson, favouritesModeActivated);

        insertFilecards(filecardsToLearn);
    }

    protected void loadFilecards(BYCategory category, int learnMethodId, BYLesson lesson, boolean favouritesModeActivated) {
        loadFilecards (category, learnMethodId, -1, lesson, favouritesModeActivated);
    }

    /**
     * Prediction data is loaded after insertion for the whole list, including cards that
     * insertFilecard skipped.
     */
    protected void insertFilecards (List<BYFilecardRepresentation> filecards) {
        for (BYFilecardRepresentation filecardRepresentation : filecards) {
            insertFilecard(filecardRepresentation);
        }
        loadPredictionFeaturesAndLessons(filecards);
    }
    /**
     * Every card gets a feature: the stored one when found, otherwise a new one for this learn
     * method. Lesson ids go into a set, so each lesson is loaded or created once. Existing map
     * entries are replaced, so loading again drops answers counted earlier in the session.
     */
    void loadPredictionFeaturesAndLessons(List<BYFilecardRepresentation> cards) {
        Map<Long, BYPredictionFeature> features =
                MeltaVex2.dataManager()
                        .getPredictionFeatureDAO()
                        .loadPredictionFeatures(cards);
        Set<Long> lessonIds = new HashSet<>();
        int learnMethodId = getLearnMethodId();
        for (BYFilecardRepresentation r : cards) {
            BYPredictionFeature f = features.get(r.getFilecardId());
            if (f == null) {
                f = new BYPredictionFeature(r, learnMethodId);
            }
            predictionFeatureMap.put(r.getFilecardId(), f);
            lessonIds.add(r.getLessonId());
        }

        Map<Long, BYPredictionLesson> lessons =
                MeltaVex2.dataManager()
                        .getPredictionLessonDAO()
                        .loadPredictionLessons(lessonIds.toArray());
        for (long id : lessonIds) {
            BYPredictionLesson l = lessons.get(id);
            if (l == null) {
                l = new BYPredictionLesson();
                l.setLessonId(id);
            }
            predictionLessonMap.put(id, l);
        }


    }

    /**
     * Moves the current filecard to the given box.
     * 
     * @param newBoxNumber Number of the new box
     */
    protected void moveFilecard(int newBoxNumber) {
        /* remove from old box */
        boxes.get(currentFilecard.getBox() - 1).remove(currentFilecard);

        /* move to new box */
        currentFilecard.setBox(newBoxNumber);
        // Both the old and the new box number must lie in 1..NUMBER_OF_BOXES, or get throws.
        // newBoxNumber keeps its result in that range.
        boxes.get(currentFilecard.getBox() - 1).add(currentFilecard);
    }

    /**
     * Returns box number of the new filecard which depends on the old box number
     * and on the answer. If answerIsCorrect is true, the box is successively
     * incremented up to the maximum number. If answerIsCorrect is false, the
     * box number is decremented down to 1.
     * 
     * @param oldBox Previous box
     * @param answerIsCorrect Tells if the answer was right or not
     * @return New box number
     */
    protected int newBoxNumber(int oldBox, boolean answerIsCorrect) {
        // Examples: box 3 answered right gives 4, box 6 answered right stays 6, and box 1 answered
        // wrong stays 1.
        int box = oldBox;

        if (answerIsCorrect) {
            if (box < boxes.size()) {
                box++;
            }
        } else {
            if (box > 1) {
                box--;
            }
        }
        return box;
    }

    /**
     * Returns the number of filcards for this session. This can't be set before
     * loadFilecards has been called.
     * 
     * @return the initialNumberOfFilecards
     */
    public int getInitialNumberOfFilecards() {
        return mInitialNumberOfFilecards;
    }

    /**
     * @param initialNumberOfFilecards the initialNumberOfFilecards to set
     */
    public void setInitialNumberOfFilecards(int initialNumberOfFilecards) {
        mInitialNumberOfFilecards = initialNumberOfFilecards;
    }

    /**
     * @return the showStats
     */
    public boolean isShowStats() {
        return showStats;
    }

    /**
     * @param showStats the showStats to set
     */
    public void setShowStats(boolean showStats) {
        this.showStats = showStats;
    }

    /**
     * Returns the box with the index boxIndex
     */

    protected List<BYFilecardRepresentation> getBox(int boxIndex) {
        // boxIndex is 0-based, unlike the card's box number, and an out-of-range value throws.
        return boxes.get(boxIndex);
    }

    protected BYFilecardRepresentation getCurrentFilecard() {
        return currentFilecard;
    }

    protected void setCurrentFilecard(BYFilecardRepresentation filecard) {
        currentFilecard = filecard;
    }

    public boolean isFinishedLearning() {
        return finishedLearning;
    }

    public void setFinishedLearning(boolean finishedLearning) {
        this.finishedLearning = finishedLearning;
        // Prediction data is written on every call, whichever value is set.
        savePredictionFeaturesAndLessons();
    }

    @Override
    public void sendMessage(BYMessage message) {
        // Both ids send the same end-of-learning message to the UI, and other ids are ignored.
        // Subclasses handle these ids first and fall back here.
        switch (message.getMessageId()) {
            case BYLearnController.MSG_NO_CARDS:
                BYLearnController.getInstance().sendMessage(new BYMessage(BYLearnController.RECEIVER_UI, BYLearnController.MSG_END_LEARNING));

                break;
            case BYLearnController.MSG_ABORT_LEARNING:
                BYLearnController.getInstance().sendMessage(new BYMessage(BYLearnController.RECEIVER_UI, BYLearnController.MSG_END_LEARNING));

                break;
            default:
                break;
        }
    }

    /**
     * Reads the boxes directly, so cards a subclass keeps outside them are not counted, even where
     * numberOfFilecards is overridden.
     */
    public int[] getNumberOfFilecardsInBoxes() {
        int[] numberOfFilecardsInBoxes = new int[NUMBER_OF_BOXES];

        for (int i = 0; i < NUMBER_OF_BOXES; i++) {
            numberOfFilecardsInBoxes[i] = getBox(i).size();
        }

        return numberOfFilecardsInBoxes;
    }

    public abstract int getLearnMethodId();

    /**
     * Must run after the card was moved, because the feature takes the new box number. The entries
     * are changed in place and put back under their ids.
     */
    private void updatePredictionFeaturesAndLessons(boolean isRightAnswer, int newBoxNumber) {
        //Learn prediction stuff
        BYPredictionFeature feature = predictionFeatureMap.get(currentFilecard.getFilecardId());
        feature.setLastAnswered(System.currentTimeMillis());
        feature.setLastModified(feature.getLastAnswered());
        feature.answeredCard(isRightAnswer);
        feature.setBox(newBoxNumber);

        predictionFeatureMap.put(feature.getFilecardId(), feature);

        BYPredictionLesson lesson = predictionLessonMap.get(currentFilecard.getLessonId());
        lesson.setLastModified(feature.getLastAnswered());
        lesson.answeredLesson(isRightAnswer);
        predictionLessonMap.put(lesson.getLessonId(), lesson);

    }

    /**
     * Writes every feature and lesson loaded in this session, answered or not.
     */
    private void savePredictionFeaturesAndLessons() {
        MeltaVex2.dataManager().getPredictionFeatureDAO().savePredictionFeatures(predictionFeatureMap.values().toArray(new BYPredictionFeature[0]));
        MeltaVex2.dataManager().getPredictionLessonDAO().savePredictionLessons(predictionLessonMap.values().toArray(new BYPredictionLesson[0]));
    }

    /**
     * Requires a current card with entries in both maps. When called before markCurrentFilecard,
     * it reflects the state before the answer.
     */
    double getPrediction(){
        BYPredictionFeature feature = predictionFeatureMap.get(currentFilecard.getFilecardId());
        BYPredictionLesson lesson = predictionLessonMap.get(currentFilecard.getLessonId());

        //Get Prediction
        return new BYLogit().calculatePrediction(feature, lesson).first;
    }
}
