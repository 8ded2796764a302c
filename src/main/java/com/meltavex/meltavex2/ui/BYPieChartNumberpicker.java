package com.meltavex.meltavex2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.core.content.ContextCompat;

import com.meltavex.meltavex2.R;

/**
 * The home screen's picker over the overall goal, the categories and the lessons. A plain
 * NumberPicker whose text is drawn in the app's primary text colour at a readable size.
 */
public class BYPieChartNumberpicker extends NumberPicker {

    private static final float TEXT_SIZE_SP = 18f;

    public BYPieChartNumberpicker(Context context) {
        super(context);
    }

    public BYPieChartNumberpicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BYPieChartNumberpicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // NumberPicker adds its input field while it is constructed.
        if (child instanceof EditText) {
            EditText input = (EditText) child;
            input.setTextColor(ContextCompat.getColor(getContext(), R.color.primary_text));
            input.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        }
    }
}
