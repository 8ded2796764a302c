package com.meltavex.meltavex2.logical.learnmethod;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.persistence.dao.BYSettingsDAO;

/**
 * Builds the long-term memory engine from the settings box_1_days..box_6_days (days until a card
 * of that box is due again) and filecards_per_day_longterm (cards per session, -1 for no limit).
 */
public class BYLearnMethodFactoryLongTermMemory extends BYLearnMethodFactory {

    @Override
    public BYLearnMethod createLearnMethod() {
        BYSettingsDAO settingsDAO = MeltaVex2.dataManager().getSettingsDAO();
        int[] daysForBoxes = new int[BYLearnMethod.NUMBER_OF_BOXES];
        for (int i = 0; i < daysForBoxes.length; i++) {
            daysForBoxes[i] = settingsDAO.loadIntegerValue("box_" + (i + 1) + "_days");
        }
        int filecardsPerSession = settingsDAO.loadIntegerValue("filecards_per_day_longterm");
        return new BYLearnMethodLongTermMemory(daysForBoxes, filecardsPerSession);
    }
}
