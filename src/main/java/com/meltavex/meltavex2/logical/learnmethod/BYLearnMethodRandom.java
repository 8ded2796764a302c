package com.meltavex.meltavex2.logical.learnmethod;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.model.BYFilecardRepresentation;
import com.meltavex.meltavex2.persistence.dao.BYSettingsDAO;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Random ("power") learning. Each turn a box is drawn with the chance set for it in the settings
 * box_1_prob..box_6_prob (percent), counting only boxes that hold cards, and a card is drawn at
 * random from that box; a right answer moves the card one box up, a wrong one one box down (see
 * BYLearnMethod.newBoxNumber). The session has no end of its own: it runs until the user stops.
 * <p>
 * Cards not yet activated for this method wait outside the boxes. Whenever box 1 holds fewer cards
 * than the setting activation_buffer_size, waiting cards are activated into box 1, in the order
 * they were loaded.
 */
public class BYLearnMethodRandom extends BYLearnMethod {

    private final Random random = new Random();
    /**
     * Chance in percent of each box, index 0 for box 1.
     */
    private final int[] boxProbabilities = new int[NUMBER_OF_BOXES];
    private final int activationBufferSize;
    /**
     * Loaded cards not active yet, in load order.
     */
    private final List<BYFilecardRepresentation> inactiveFilecards = new ArrayList<>();

    public BYLearnMethodRandom() {
        BYSettingsDAO settingsDAO = MeltaVex2.dataManager().getSettingsDAO();
        for (int i = 0; i < NUMBER_OF_BOXES; i++) {
            boxProbabilities[i] = settingsDAO.loadIntegerValue("box_" + (i + 1) + "_prob");
        }
        activationBufferSize = settingsDAO.loadIntegerValue("activation_buffer_size");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected BYFilecardRepresentation nextFilecard() {
        fillFirstBox();

        List<BYFilecardRepresentation> box = chooseBox();
        if (box == null) {
            setCurrentFilecard(null);
            return null;
        }

        // The card stays in its box until it is answered; moveFilecard takes it from there.
        BYFilecardRepresentation nextFilecard = box.get(generateRandomInt(0, box.size() - 1));
        setCurrentFilecard(nextFilecard);
        return nextFilecard;
    }

    /**
     * Active cards go to their box as in the base class; inactive ones wait for fillFirstBox.
     * Both count toward the session's initial number of cards.
     */
    @Override
    protected void insertFilecard(BYFilecardRepresentation filecard) {
        if (filecard == null) {
            return;
        }
        if (filecard.isActive()) {
            super.insertFilecard(filecard);
        } else if (!inactiveFilecards.contains(filecard)) {
            inactiveFilecards.add(filecard);
            setInitialNumberOfFilecards(getInitialNumberOfFilecards() + 1);
        }
    }

    /**
     * Activates waiting cards into box 1 until box 1 holds activation_buffer_size cards or none is
     * waiting.
     */
    protected void fillFirstBox() {
        List<BYFilecardRepresentation> firstBox = getBox(0);
        while (firstBox.size() < activationBufferSize && !inactiveFilecards.isEmpty()) {
            BYFilecardRepresentation filecard = inactiveFilecards.remove(0);
            filecard.setActive(true);
            filecard.setBox(1);
            firstBox.add(filecard);
        }
    }

    /**
     * The box to draw from, or null when all boxes are empty.
     */
    protected List<BYFilecardRepresentation> chooseBox() {
        int boxIndex = generateRandomBoxIndex();
        return boxIndex < 0 ? null : getBox(boxIndex);
    }

    /**
     * Draws a box index (0-based) weighted by the box chances, over the non-empty boxes only.
     * Non-empty boxes whose chances are all 0 are drawn with equal chance. Gives -1 when every
     * box is empty.
     */
    protected int generateRandomBoxIndex() {
        int sum = 0;
        int nonEmpty = 0;
        for (int i = 0; i < NUMBER_OF_BOXES; i++) {
            if (!getBox(i).isEmpty()) {
                sum += Math.max(boxProbabilities[i], 0);
                nonEmpty++;
            }
        }
        if (nonEmpty == 0) {
            return -1;
        }

        if (sum == 0) {
            int pick = generateRandomInt(1, nonEmpty);
            for (int i = 0; i < NUMBER_OF_BOXES; i++) {
                if (!getBox(i).isEmpty() && --pick == 0) {
                    return i;
                }
            }
        }

        // Example: boxes 1 and 3 filled with chances 30 and 20: a draw of 1..30 gives box 1 and
        // 31..50 box 3.
        int draw = generateRandomInt(1, sum);
        for (int i = 0; i < NUMBER_OF_BOXES; i++) {
            if (!getBox(i).isEmpty()) {
                draw -= Math.max(boxProbabilities[i], 0);
                if (draw <= 0) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * A random int from min to max, both included.
     */
    protected int generateRandomInt(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    @Override
    public int getLearnMethodId() {
        return 0;
    }
}
