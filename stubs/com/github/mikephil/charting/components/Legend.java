/*
 * Stands in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which Maven Central does not
 * serve. Only the members the app calls are present; PieChart draws the legend itself.
 */
package com.github.mikephil.charting.components;

/** The row of slice colours a chart draws along its bottom edge while enabled. */
public class Legend extends ComponentBase {
}
