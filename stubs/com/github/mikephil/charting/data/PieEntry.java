/*
 * Stands in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which Maven Central does not
 * serve. Only the members the app calls are present; PieChart draws the data itself.
 */
package com.github.mikephil.charting.data;

/** One slice value of a pie. */
public class PieEntry {

    private final float value;

    public PieEntry(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
