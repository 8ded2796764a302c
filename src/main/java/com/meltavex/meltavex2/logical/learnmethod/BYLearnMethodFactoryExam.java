package com.meltavex.meltavex2.logical.learnmethod;

import com.meltavex.meltavex2.MeltaVex2;

/**
 * Builds the exam engine; the setting random_order_sequence chooses the order (0 as stored in the
 * lessons, 1 shuffled).
 */
public class BYLearnMethodFactoryExam extends BYLearnMethodFactory {

    @Override
    public BYLearnMethod createLearnMethod() {
        int order = MeltaVex2.dataManager().getSettingsDAO().loadIntegerValue("random_order_sequence");
        BYLearnMethodExam.SequenceType sequenceType = order >= 1
                ? BYLearnMethodExam.SequenceType.RANDOM
                : BYLearnMethodExam.SequenceType.ORDERED;
        return new BYLearnMethodExam(sequenceType);
    }
}
