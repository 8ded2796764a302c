package com.meltavex.meltavex2.logical.learnmethod;

import android.util.Pair;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.model.BYLogitFeature;
import com.meltavex.meltavex2.model.BYPredictionFeature;
import com.meltavex.meltavex2.model.BYPredictionLesson;
import com.meltavex.meltavex2.model.BYPredictionNormalize;
import com.meltavex.meltavex2.model.BYPredictionOffset;
import com.meltavex.meltavex2.model.BYPredictionWeight;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Long-term prediction: a two-class logit over the features of BYLogitFeature. The weight rows
 * (sorted by id, row i for feature i) and the offset row give one linear score for "answered
 * right" and one for "answered wrong"; the chance of a right answer is
 * 1 / (1 + e^(scoreWrong - scoreRight)).
 * <p>
 * No normalisation data is stored (there is no table for BYPredictionNormalize), so the features
 * go in unscaled (mean 0, std 1). Requires BYLearnMethodPrediction.canCalculatePrediction().
 */
public class BYLogit {

    /**
     * first: chance in percent (0 to 100) that the card is answered right; second: the chance in
     * percent that it is answered wrong.
     */
    public Pair<Double, Double> calculatePrediction(BYPredictionFeature feature, BYPredictionLesson lesson) {
        double[] x = new BYLogitFeature(feature, lesson).toNormalizedArray(identityNorms());

        List<BYPredictionWeight> weights = new ArrayList<>(MeltaVex2.dataManager().getPredictionWeightDAO().loadPredictionWeights());
        Collections.sort(weights, new Comparator<BYPredictionWeight>() {
            @Override
            public int compare(BYPredictionWeight a, BYPredictionWeight b) {
                return Long.compare(a.getId(), b.getId());
            }
        });
        BYPredictionOffset offset = MeltaVex2.dataManager().getPredictionOffsetDAO().loadPredictionOffset();

        double right = offset.getRight();
        double wrong = offset.getWrong();
        for (int i = 0; i < x.length; i++) {
            right += weights.get(i).getRight() * x[i];
            wrong += weights.get(i).getWrong() * x[i];
        }
        double chanceRight = 100.0 / (1.0 + Math.exp(wrong - right));
        return new Pair<>(chanceRight, 100.0 - chanceRight);
    }

    private static ArrayList<BYPredictionNormalize> identityNorms() {
        ArrayList<BYPredictionNormalize> norms = new ArrayList<>();
        for (int i = 0; i < BYLogitFeature.getFeatureCount(); i++) {
            BYPredictionNormalize norm = new BYPredictionNormalize();
            norm.setId(i);
            norm.setMean(0);
            norm.setStd(1);
            norms.add(norm);
        }
        return norms;
    }
}
