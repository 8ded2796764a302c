package com.meltavex.meltavex2.ui.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import com.meltavex.meltavex2.persistence.SharedPreferencesUtil;
import com.meltavex.meltavex2.ui.notifications.BYNotificationCenter;

/**
 * Dialog preference with a TimePicker for the daily reminder. The time is persisted as "H:M"
 * (24 h, no leading zeros, e.g. "7:5"), the form BYSharedPreferences stores and the notification
 * settings split at the colon. Confirming a new time while reminders are on schedules the reminder
 * for it at once.
 */
public class BYTimePickerPreference extends DialogPreference {

    private static final String FALLBACK_TIME = "0:0";

    private TimePicker timePicker;
    private String defaultTime = FALLBACK_TIME;

    public BYTimePickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View onCreateDialogView() {
        timePicker = new TimePicker(getContext());
        timePicker.setIs24HourView(DateFormat.is24HourFormat(getContext()));
        return timePicker;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        String time = getPersistedString(defaultTime);
        timePicker.setHour(hourOf(time));
        timePicker.setMinute(minuteOf(time));
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (!positiveResult) {
            return;
        }
        int hour = timePicker.getHour();
        int minute = timePicker.getMinute();
        String time = hour + ":" + minute;
        if (callChangeListener(time)) {
            persistString(time);
            if (new SharedPreferencesUtil(getContext()).isNotificationsEnabled()) {
                BYNotificationCenter.setNotificationTime(hour, minute, getContext());
            }
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        String value = a.getString(index);
        return value != null ? value : FALLBACK_TIME;
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        if (defaultValue != null) {
            defaultTime = (String) defaultValue;
        }
        if (!restorePersistedValue) {
            persistString(defaultTime);
        }
    }

    /**
     * The hour of an "H:M" time.
     */
    static int hourOf(String time) {
        return Integer.parseInt(time.split(":")[0].trim());
    }

    /**
     * The minute of an "H:M" time.
     */
    static int minuteOf(String time) {
        return Integer.parseInt(time.split(":")[1].trim());
    }
}
