package com.meltavex.meltavex2.ui.preferences;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Number picker for the probability (in percent) of one box of the power learn method
 * (keys box_1_prob ... box_6_prob).
 * The value is not stored directly: BYSharedPreferences hands it to the BYProbabilityAdjuster,
 * which scales all six boxes to a sum of 100 when the screen is left.
 * Each box keeps at least 1 percent, so no box can be switched off completely and the other
 * five boxes leave at most 95 percent for one box.
 */
public class BYNumberPickerPreferencePowerlevel extends BYNumberPickerPreference {

	public static final int MIN_PROBABILITY = 1;
	public static final int MAX_PROBABILITY = 100 - (MIN_PROBABILITY * 5);

	public BYNumberPickerPreferencePowerlevel(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The xml attributes may narrow the range, but never leave 1..95.
		minValue = Math.max(minValue, MIN_PROBABILITY);
		if (maxValue == -1 || maxValue > MAX_PROBABILITY) {
			maxValue = MAX_PROBABILITY;
		}
		if (defaultValue < minValue) {
			defaultValue = minValue;
		} else if (defaultValue > maxValue) {
			defaultValue = maxValue;
		}
	}
}
