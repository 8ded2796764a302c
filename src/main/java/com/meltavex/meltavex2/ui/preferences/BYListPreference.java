/*
 * A list preference whose dialog keeps a tapped choice pending instead of saving it right away.
 * Tapping a row only moves mClickedDialogEntryIndex. The value is written only when Apply is
 * pressed and the change listener accepts it. Cancel discards the pending choice.
 */
package com.meltavex.meltavex2.ui.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.meltavex.meltavex2.R;

public class BYListPreference extends ListPreference {
	private static final String TAG = "BYListPreference";

	private int mClickedDialogEntryIndex;

	public BYListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BYListPreference(Context context) {
		super(context);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		CharSequence[] entries = getEntries();
		CharSequence[] entryValues = getEntryValues();

		// Without both arrays there is nothing to map a row to a value, so the stock dialog is
		// used.
		if (entries == null || entryValues == null) {
			super.onPrepareDialogBuilder(builder);
			return;
		}

		CharSequence dialogTitle = getDialogTitle();
		if (dialogTitle == null)
			dialogTitle = getTitle();

		builder.setTitle(dialogTitle);

		// findIndexOfValue gives -1 when the current value is not among the entry values, so no
		// row is checked and Apply does nothing until a row is tapped.
		mClickedDialogEntryIndex = findIndexOfValue(getValue());
		builder.setSingleChoiceItems(entries, mClickedDialogEntryIndex,
				(dialog, which) -> mClickedDialogEntryIndex = which);

		builder.setPositiveButton(R.string.apply, (dialog, which) -> {
			if (mClickedDialogEntryIndex >= 0 && getEntryValues() != null) {
				String value = getEntryValues()[mClickedDialogEntryIndex].toString();
				if (callChangeListener(value)) {
					setValue(value);
				}
			}
		});

		builder.setNegativeButton(android.R.string.cancel,
				null);
	}

}
