package com.meltavex.meltavex2.logical.learnmethod;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.model.BYLogitFeature;
import com.meltavex.meltavex2.model.BYPredictionWeight;

import java.util.List;

/**
 * Tells whether the long-term prediction (BYLogit) has its model data: the offset row and one
 * weight row per feature, as the sync stores them.
 */
public class BYLearnMethodPrediction {

    private BYLearnMethodPrediction() {
    }

    public static boolean canCalculatePrediction() {
        if (MeltaVex2.dataManager().getPredictionOffsetDAO().loadPredictionOffset() == null) {
            return false;
        }
        List<BYPredictionWeight> weights = MeltaVex2.dataManager().getPredictionWeightDAO().loadPredictionWeights();
        return weights.size() >= BYLogitFeature.getFeatureCount();
    }
}
