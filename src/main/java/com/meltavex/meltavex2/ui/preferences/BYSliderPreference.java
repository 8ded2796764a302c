/*
 * Edits an integer preference in a dialog that holds a Material Slider, with range, step and
 * default read from the BYSliderPreference styleable. Each time the dialog opens, the persisted
 * value is rounded down to a multiple of 25 and shown on the slider. Slider moves only update
 * selectedValue; the Apply button persists it, and Cancel discards it.
 */
package com.meltavex.meltavex2.ui.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

import com.meltavex.meltavex2.R;
import com.google.android.material.slider.Slider;

/**
 * Used to realize a DialogPreference with a Slider:
 * <p>
 * The slider is part of the Material design library.
 */
public class BYSliderPreference extends DialogPreference {
    protected int defaultValue;
    protected int valueTo;
    protected int valueFrom;
    protected int stepSize;
    protected int selectedValue;

    public BYSliderPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read by index, so the indices must follow the attribute order in the
        // styleable: 0 default, 1 step, 2 from, 3 to, with fallbacks 0, 1, 0 and 100.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BYSliderPreference);

        defaultValue = a.getInt(0, 0);
        valueFrom = a.getInt(2, 0);
        valueTo = a.getInt(3, 100);
        stepSize = a.getInt(1, 1);

        a.recycle();
    }
    @Override
    protected View onCreateDialogView() {
        return View.inflate(
                getContext(),
                R.layout.slider_widget,             //Use the layout from XML
                null                            //No predefined layout needed
        );
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        CharSequence title = getDialogTitle();
        if (title == null) {
            title = getTitle();
        }
        // The positive button persists whatever selectedValue holds at that moment, which is the
        // last slider position or the rounded starting value if the slider was not moved.
        builder.setTitle(title)
                // OK-Button
                .setPositiveButton(R.string.apply, (dialog, which) -> persistInt(selectedValue))
                // Cancel-Button
                .setNegativeButton(android.R.string.cancel, null);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        Slider slider = view.findViewById(R.id.slider_widget);

        // Round the persisted value down to a multiple of 25
        selectedValue = getPersistedInt(defaultValue);
        // Because the value is reloaded on every open, a change cancelled last time is dropped.
        // Java's remainder keeps the sign, so 130 becomes 125 and -10 becomes 0. The listener
        // added below then tracks the slider's float value as an int.
        if (selectedValue % 25 != 0) {
            selectedValue = selectedValue - (selectedValue % 25);
        }

        slider.setValue(selectedValue);

        slider.setValueFrom(valueFrom);
        slider.setValueTo(valueTo);
        slider.setStepSize(stepSize);

        //the listener to detect if a value has been set...
        slider.addOnChangeListener((sliderView, value, fromUser) -> selectedValue = (int) value);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        super.onSetInitialValue(restorePersistedValue, defaultValue);
        // The defaultValue parameter shadows the field. The restore path uses the field as the
        // fallback, while the other path casts the Object returned by onGetDefaultValue and writes
        // it out at once.
        if (restorePersistedValue) {
            selectedValue = this.getPersistedInt(this.defaultValue);
        } else {
            selectedValue = (int) defaultValue;
            persistInt(selectedValue);
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // Reads android:defaultValue as an int, falling back to the styleable default when it is
        // absent.
        return a.getInt(index, defaultValue);
    }
}
