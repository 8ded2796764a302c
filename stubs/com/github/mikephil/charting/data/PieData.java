/*
 * Stands in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which Maven Central does not
 * serve. Only the members the app calls are present; PieChart draws the data itself.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of a pie chart: one data set. The value sum is computed when the data is built and
 * again on {@link #notifyDataChanged()}.
 */
public class PieData {

    private final List<PieDataSet> dataSets = new ArrayList<>();
    private float valueSum;

    public PieData(PieDataSet dataSet) {
        setDataSet(dataSet);
    }

    /** Replaces the data set. */
    public void setDataSet(PieDataSet dataSet) {
        dataSets.clear();
        dataSets.add(dataSet);
        notifyDataChanged();
    }

    /** @return the data set, or null after it was removed. */
    public PieDataSet getDataSet() {
        return dataSets.isEmpty() ? null : dataSets.get(0);
    }

    /** @return false if there is no data set at that index. */
    public boolean removeDataSet(int index) {
        if (index < 0 || index >= dataSets.size()) {
            return false;
        }
        dataSets.remove(index);
        notifyDataChanged();
        return true;
    }

    /** Switches the value labels of every data set on or off. */
    public void setDrawValues(boolean enabled) {
        for (PieDataSet set : dataSets) {
            set.setDrawValues(enabled);
        }
    }

    /** Recomputes the value sum after entries changed. */
    public void notifyDataChanged() {
        float sum = 0f;
        for (PieDataSet set : dataSets) {
            sum += set.getValueSum();
        }
        valueSum = sum;
    }

    public float getValueSum() {
        return valueSum;
    }
}
