package com.meltavex.meltavex2.ui.preferences;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Number picker for the activation buffer of the power learn method (key activation_buffer_size):
 * the number of file cards that are taken into the boxes at once.
 * The buffer always holds at least one file card.
 */
public class BYNumberPickerPreferenceActivation extends BYNumberPickerPreference {

	public static final int MIN_BUFFER_SIZE = 1;

	public BYNumberPickerPreferenceActivation(Context context, AttributeSet attrs) {
		super(context, attrs);
		minValue = Math.max(minValue, MIN_BUFFER_SIZE);
		if (maxValue != -1 && maxValue < minValue) {
			maxValue = minValue;
		}
		if (defaultValue < minValue) {
			defaultValue = minValue;
		}
	}
}
