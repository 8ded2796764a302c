/*
 * Runs a long-term-memory session in which each box is split into cards due today and cards not
 * due. Only due cards are drawn, with a random box and a random card. insertFilecard decides due
 * or not due by comparing today's UTC midnight with BYLongTermMemory.calculateNextDay. Every
 * answered card is moved into the not-due lists, so it is not drawn again in the same session. The
 * number of due cards per session can be capped. A variant read from shared preferences can
 * backdate the last-learned time after a correct answer when the card's prediction is below its
 * box border.
 */
package com.meltavex.meltavex2.logical.learnmethod;

import android.content.Context;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.BuildConfig;
import com.meltavex.meltavex2.model.BYFilecardRepresentation;
import com.meltavex.meltavex2.model.BYLongTermMemory;
import com.meltavex.meltavex2.ui.preferences.BYSharedPreferences;
import com.meltavex.meltavex2.util.BYUtility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implementation of the Longterm-Memory method
 *
 */
public class BYLearnMethodLongTermMemory extends BYLearnMethodRandom {
    /**
     * Lower bound, in days, for how far the draw-sooner variant may shorten a wait.
     */
    private static final long MIN_DRAW_SOONER = 3;

    private Date mToday;
    /**
     * Days of waiting per box, indexed by box number minus one. The array passed to the
     * constructor replaces this default.
     */
    private int[] mDaysForBoxes = new int[BYLearnMethod.NUMBER_OF_BOXES];
    private List<List<BYFilecardRepresentation>> mBoxesNotToday = new ArrayList<>();
    private BYLongTermMemory mLongTermMemory;
    /**
     * Any value of zero or below means the session has no cap.
     */
    private int mNumberOfFilecardsPerSession = -1;

    protected BYLearnMethodLongTermMemory(int[] daysForBoxes, int numberOfFilecards) {
        mDaysForBoxes = daysForBoxes;
        mNumberOfFilecardsPerSession = numberOfFilecards;

        // Fixed when the object is built, so a session running past midnight keeps the old date.
        mToday = BYUtility.getCurrentUTCMidnightDate();

        for (int i = 0; i < BYLearnMethod.NUMBER_OF_BOXES; i++)
            mBoxesNotToday.add(new ArrayList<BYFilecardRepresentation>());

        mLongTermMemory = new BYLongTermMemory();
        variant = BYLearnMethodVariant.getVariantById(MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE).getInt(BYSharedPreferences.longTermMemoryMethodVariant, BYLearnMethodVariant.ORIGIN.getId()));
        // A variant other than ORIGIN falls back to ORIGIN when no prediction can be calculated.
        if (variant != BYLearnMethodVariant.ORIGIN) {
            if(!BYLearnMethodPrediction.canCalculatePrediction()){
                variant = BYLearnMethodVariant.ORIGIN;
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public int numberOfFilecards(int box) {
        int boxFilecards = super.numberOfFilecards(box);

        // Counts the not-due cards too, so the box totals cover every loaded card.
        if ((box >= 0) && (box < mBoxesNotToday.size())) {
            boxFilecards += mBoxesNotToday.get(box).size();
        }

        return boxFilecards;
    }

    /**
     * {@inheritDoc}
     */
    protected BYFilecardRepresentation nextFilecard() {
        BYFilecardRepresentation nextFilecard = null;

        /* fill the first box */
        fillFirstBox();

        /* randomly choose one of the boxes */
        List<BYFilecardRepresentation> currentBox = chooseBox();

        // Null means every due box is empty, which ends the draws.
        if (currentBox == null) {
            return null;
        }

        /* randomly choose one of the filecards from the current box */
        nextFilecard = currentBox.get(generateRandomInt(0, currentBox.size() - 1));
        setCurrentFilecard(nextFilecard);

        return nextFilecard;
    }

    /**
     * {@inheritDoc}
     */
    protected void moveFilecard(int newBoxNumber) {
        BYFilecardRepresentation currentFilecard = getCurrentFilecard();

        /* remove from current box */
        getBox(currentFilecard.getBox() - 1).remove(currentFilecard);

        /* move to new box */
        currentFilecard.setBox(newBoxNumber);
        // The card goes into the not-due list of its new box instead of a drawable box.
        mBoxesNotToday.get(currentFilecard.getBox() - 1).add(currentFilecard);
    }

    /**
     * {@inheritDoc}
     */
    protected List<BYFilecardRepresentation> chooseBox() {
        /* randomly choose one of the boxes */
        int currentBoxNumber = generateRandomBoxIndex();
        List<BYFilecardRepresentation> currentBox = getBox(currentBoxNumber);

        /* if randomly chosen box was empty, get first non-empty box */
        if (currentBox.isEmpty()) {
            // Fallback when the random box is empty: the boxes are scanned from index 0 and the
            // first non-empty one is used. A scan ending at NUMBER_OF_BOXES means all are empty.
            int boxCount = 0;
            while (boxCount < NUMBER_OF_BOXES) {
                currentBox = getBox(boxCount);
                if (!currentBox.isEmpty()) {
                    break;
                }
                boxCount++;
            }

            if (boxCount == NUMBER_OF_BOXES) {
                currentBox = null;
            }
        }

        return currentBox;
    }

    /**
     * {@inheritDoc}
     */
    protected void insertFilecard(BYFilecardRepresentation filecard) {
        if (filecard != null) {
            if (!filecard.isActive()) {
                filecard.setActive(true);
            }

            /* get the box number */
            int box = filecard.getBox();

            /* add the card to the corresponding box. */
            if ((box >= 1) && (box <= NUMBER_OF_BOXES)) {
                Date daysForWhenFilecardIsDue = new Date(mLongTermMemory.calculateNextDay(filecard));

                // A due date equal to today's midnight counts as due.
                if (mToday.before(daysForWhenFilecardIsDue)) {
                    mBoxesNotToday.get(box - 1).add(filecard);
                } else {
                    getBox(box - 1).add(filecard);
                    // Only due cards are counted, so the initial number is the cards available
                    // today.
                    setInitialNumberOfFilecards(getInitialNumberOfFilecards() + 1);
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    protected void insertFilecards(List<BYFilecardRepresentation> filecardsToLearn) {
        // Prediction data is loaded for the whole list, including cards beyond the cap.
        loadPredictionFeaturesAndLessons(filecardsToLearn);

        if (mNumberOfFilecardsPerSession > 0) {
            // Not-due cards are inserted without being counted, so the loop goes past them. For
            // example, with a cap of 20 and a list of 5 not-due cards followed by 30 due cards,
            // all 5 plus 20 due cards are inserted. Inserted cards are removed from the caller's
            // list.
            while (getInitialNumberOfFilecards() < mNumberOfFilecardsPerSession) {
                if (!filecardsToLearn.isEmpty()) {
                    BYFilecardRepresentation filecardToLearn = filecardsToLearn.iterator().next();
                    insertFilecard(filecardToLearn);

                    filecardsToLearn.remove(filecardToLearn);
                } else {
                    break;
                }
            }
        } else {
            for (BYFilecardRepresentation filecardToLearn : filecardsToLearn) {
                insertFilecard(filecardToLearn);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    protected int generateRandomBoxIndex() {
        return generateRandomInt(0, NUMBER_OF_BOXES - 1);
    }

    @Override
    protected void markCurrentFilecard(boolean answeredCorrectly) {
        // The prediction is read before the base call, which records this answer in the prediction
        // features.
        if (answeredCorrectly && BuildConfig.ENABLE_LONG_TERM_PREDICTION && variant == BYLearnMethodVariant.LONG_TERM_MEMORY_VARIANT_DRAW_SOONER) {
            double prediction = super.getPrediction();
            super.markCurrentFilecard(true);
            calculateDrawSoonerTimestamp(prediction);
        } else {
            super.markCurrentFilecard(answeredCorrectly);
        }
    }

    private void calculateDrawSoonerTimestamp(double prediction) {
        //Only draw sooner if the prediction is below the border
        BYFilecardRepresentation currentCard = getCurrentFilecard();
        // Zero-based index of the card's new box. After a correct answer it is at least 1, so
        // boxIndex - 1 is valid and picks the border of the box the card came from, or of box 5
        // for a card that stays in box 6.
        int boxIndex = currentCard.getBox() - 1;
        if (!(prediction < PREDICTION_BORDERS[boxIndex - 1])) {
            return;
        }

        //Determine waiteing time given  boxborders and prediction
        long daysPredicted = (long) (mDaysForBoxes[boxIndex] * prediction / 100.0);
        long minDrawTimeInDays;
        // An interval under 3 days becomes the minimum itself, which leaves no days to remove.
        // Otherwise the previous box's interval is used when it exceeds 3, and 3 days when it does
        // not.
        if (mDaysForBoxes[boxIndex] < MIN_DRAW_SOONER) {
            minDrawTimeInDays = mDaysForBoxes[boxIndex];
        } else if (MIN_DRAW_SOONER < mDaysForBoxes[boxIndex - 1]) {
            minDrawTimeInDays = mDaysForBoxes[boxIndex - 1];
        } else {
            minDrawTimeInDays = MIN_DRAW_SOONER;
        }

        long deltaDaysRemaining;
        // The days removed are the interval minus the larger of the predicted days and the
        // minimum. For example, with an interval of 10, a previous interval of 5 and 4 predicted
        // days, 5 days are removed.
        if (daysPredicted < minDrawTimeInDays) {
            deltaDaysRemaining = mDaysForBoxes[boxIndex] - minDrawTimeInDays;
        } else {
            deltaDaysRemaining = mDaysForBoxes[boxIndex] - daysPredicted;
        }

        long deltaMillisRemaining = BYUtility.ONE_DAY_IN_MILLIS * deltaDaysRemaining;
        // When no days are removed, the last-learned time stays at the time set by the base call.
        if (deltaMillisRemaining < 1) {
            return;
        }
        // Moves the last-learned time back by the days removed.
        long lastLearnedTime = new Date().getTime() - deltaMillisRemaining;
        currentCard.setLastLearned(lastLearnedTime);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void sendMessage(BYMessage newMessage) {
        switch (newMessage.getMessageId()) {
            case BYLearnController.MSG_NO_CARDS:
                // Replaces the base END_LEARNING message with the long-term-memory finish message.
                BYLearnController.getInstance().sendMessage(new BYMessage(BYLearnController.RECEIVER_UI, BYLearnController.MSG_LONG_TERM_MEMORY_FINISHED));
                break;
            default:
                super.sendMessage(newMessage);
                break;
        }
    }

    @Override
    public int getLearnMethodId() {
        // The id 1 identifies this method in DAO calls and in the statistics.
        return 1;
    }

    @Override
    protected int newBoxNumber(int oldBox, boolean answerIsCorrect) {
        int box = oldBox;

        if (answerIsCorrect) {
            // Bounded by NUMBER_OF_BOXES rather than by the list size, so the result is the same
            // as the base rule as long as there are six boxes.
            if (box < BYLearnMethod.NUMBER_OF_BOXES) {
                box++;
            }
        } else {
            if (box > 1) {
                box--;
            }
        }
        return box;

    }

    //Ordered by box from 1 to 6


    private static final double[] PREDICTION_BORDERS = {
            44.6837553333,
            62.1481118164,
            59.3146846413,
            63.0968742345,
            67.2590393409,
            79.6322876715
    };

}
