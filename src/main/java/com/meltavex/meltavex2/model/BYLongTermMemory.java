/*
 * Computes when a card in a spaced-repetition box is due again, using a per-box interval in days
 * read from the settings DAO once at construction, and picks the learn-method variant for
 * long-term memory. The three public calculateNextDay overloads pull box and last-learned time
 * from different card types and share one private calculation.
 */
package com.meltavex.meltavex2.model;

import android.content.SharedPreferences;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.BuildConfig;
import com.meltavex.meltavex2.logical.learnmethod.BYLearnMethodVariant;
import com.meltavex.meltavex2.persistence.dao.BYSettingsDAO;
import com.meltavex.meltavex2.ui.preferences.BYSharedPreferences;
import com.meltavex.meltavex2.util.BYUtility;

import java.io.Serializable;
import java.util.Random;

public class BYLongTermMemory implements Serializable {
    /**
     * Six intervals in milliseconds, index 0 for box 1; settings changed after construction are
     * not seen by this instance.
     */
    private long[] daysInMillisForBoxes;

    public BYLongTermMemory() {
        daysInMillisForBoxes = new long[6];

        BYSettingsDAO settingsDAO = MeltaVex2.dataManager().getSettingsDAO();
        daysInMillisForBoxes[0] = BYUtility.ONE_DAY_IN_MILLIS * settingsDAO.loadIntegerValue("box_1_days");
        daysInMillisForBoxes[1] = BYUtility.ONE_DAY_IN_MILLIS * settingsDAO.loadIntegerValue("box_2_days");
        daysInMillisForBoxes[2] = BYUtility.ONE_DAY_IN_MILLIS * settingsDAO.loadIntegerValue("box_3_days");
        daysInMillisForBoxes[3] = BYUtility.ONE_DAY_IN_MILLIS * settingsDAO.loadIntegerValue("box_4_days");
        daysInMillisForBoxes[4] = BYUtility.ONE_DAY_IN_MILLIS * settingsDAO.loadIntegerValue("box_5_days");
        daysInMillisForBoxes[5] = BYUtility.ONE_DAY_IN_MILLIS * settingsDAO.loadIntegerValue("box_6_days");
    }

    public long calculateNextDay(BYFilecardLearnMethod filecard) {
        return calculateNextDay(filecard.getCurrentBox(), filecard.getLastLearned());
    }

    public long calculateNextDay(BYFilecardRepresentation filecard) {
        return calculateNextDay(filecard.getBox(), filecard.getLastLearned());
    }

    public long calculateNextDay(BYStatisticsProspect filecard) {
        return calculateNextDay(filecard.getCurrentBox(), filecard.getLastLearned());
    }

    /**
     * Boxes are 1-based: box 2 with a 3-day setting yields the value getMidnightTimestamp returns
     * for lastDrawnDay plus 3 days of millis; a box outside 1 to 6 throws
     * ArrayIndexOutOfBoundsException.
     */
    private long calculateNextDay(int currentBox, long lastDrawnDay) {
        return BYUtility.getMidnightTimestamp(lastDrawnDay) + daysInMillisForBoxes[currentBox - 1];
    }

    public long calculateNextDayWithMillis(BYFilecardRepresentation filecard) {
        // Unlike calculateNextDay, adds the interval to the exact last-learned time rather than to
        // a midnight value.
        return filecard.getLastLearned() + daysInMillisForBoxes[filecard.getBox() - 1];
    }

    /**
     * With the build flag on, each call picks ORIGIN or LONG_TERM_MEMORY_VARIANT_DRAW_SOONER with
     * equal chance; otherwise ORIGIN. apply writes the choice asynchronously.
     */
    public static void setLongTermVariant() {
        Integer methodID = BYLearnMethodVariant.ORIGIN.getId();
        if(BuildConfig.ENABLE_LONG_TERM_PREDICTION) {
            BYLearnMethodVariant[] matchingMethods = {BYLearnMethodVariant.ORIGIN, BYLearnMethodVariant.LONG_TERM_MEMORY_VARIANT_DRAW_SOONER};
            int methodIndex = new Random().nextInt(matchingMethods.length);
            methodID = matchingMethods[methodIndex].getId();
        }
        SharedPreferences sharedPreferences = MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(BYSharedPreferences.longTermMemoryMethodVariant, methodID);
        editor.apply();
    }
}
