/*
 * Builds a dialog with an edit text and plus/minus buttons for choosing an integer. Default, step,
 * max and min come from styled attributes. Button clicks only write new text; the text watcher
 * parses that text back into selectedValue and trims it at the max. The value is clamped again and
 * persisted only through onDialogClosed(true). A RepetitionListener turns a held button into
 * repeated clicks.
 */
package com.meltavex.meltavex2.ui.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.meltavex.meltavex2.R;

/**
 * Dialog preference for picking an integer between a min and an optional max value
 * (a max value of -1 means no upper limit).
 * The value is clamped and persisted in onDialogClosed(boolean positiveResult).
 */
public class BYNumberPickerPreference extends DialogPreference {
	protected EditText editText;
	protected ImageButton incrementButton;
	protected ImageButton decrementButton;

	protected int selectedValue;

	protected int defaultValue;
	protected int minValue;
	protected int maxValue;
	protected int incrementValue;

	public BYNumberPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes are read by position: index 0 is the default, 1 the step, 2 the max and 3 the
		// min. The step falls back to 1 and the min to 0.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BYNumberPickerPreference);
		defaultValue = a.getInt(0, 0);
		minValue = a.getInt(3,  0);
		maxValue = a.getInt(2,  -1);
		incrementValue = a.getInt(1,  1);
		a.recycle();
	}

	@Override
	protected View onCreateDialogView() {
		return View.inflate(getContext(), R.layout.numberpicker_widget, null);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		CharSequence dialogTitle = getDialogTitle();
		if (dialogTitle == null)
			dialogTitle = getTitle();
		builder.setTitle(dialogTitle);

		// Apply routes straight to onDialogClosed(true), which clamps and persists selectedValue.
		builder.setPositiveButton(R.string.apply,
				(dialog, which) -> onDialogClosed(true));

		builder.setNegativeButton(android.R.string.cancel,
				null);
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		incrementButton = view.findViewById(R.id.numberpicker_increment_button);
		decrementButton = view.findViewById(R.id.numberpicker_decrement_button);
		editText = view.findViewById(R.id.numberpicker_edit_text);

		// Each time the dialog opens it starts from the stored value, not from an earlier unsaved
		// edit.
		selectedValue = getPersistedInt(defaultValue);
		editText.setText("" + selectedValue);

		incrementButton.setOnTouchListener(new RepetitionListener(incrementButton));
		incrementButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: value 8, step 5, max 10 gives 13, so the text becomes 10. The watcher
				// then sets selectedValue from the new text.
				int value = selectedValue + incrementValue;
				if ((maxValue != -1) && (value > maxValue)) {
					editText.setText(String.format("%d", maxValue));
				} else {
					editText.setText(String.format("%d", value));
				}
			}
		});

		decrementButton.setOnTouchListener(new RepetitionListener(decrementButton));
		decrementButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: value 3, step 5, min 0 gives -2, so the text becomes 0.
				int value = selectedValue - incrementValue;
				if (value >= minValue) {
					editText.setText(String.format("%d", value));
				} else {
					editText.setText(String.format("%d", minValue));
				}
			}
		});

		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					// The whole text is reparsed on every change. Empty or non-numeric text gives
					// 0, and values below the min are left for onDialogClosed to clamp.
					selectedValue = Integer.valueOf(editText.getText().toString());
					if (maxValue != -1 && selectedValue > maxValue) {
						selectedValue = maxValue;
						// Rewriting the text fires this watcher again; that pass reads the max and
						// stops.
						editText.setText(String.format("%d", selectedValue));
					}
				} catch (NumberFormatException e) {
					selectedValue = 0;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		super.onSetInitialValue(restore, defaultValue);
		if (restore) {
			// On restore the persisted int is used, with the attribute default as fallback.
			// Otherwise the supplied default is stored at once.
			selectedValue = getPersistedInt(this.defaultValue);
		} else {
			selectedValue = (Integer) defaultValue;
			persistInt(selectedValue);
		}
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// The XML default is read as an int, falling back to the styled default; the returned
		// Integer is what onSetInitialValue casts.
		return a.getInt(index, defaultValue);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (positiveResult) {
			// Example: min 1, max 10; a typed 0 is saved as 1, and a typed 15 was already trimmed
			// to 10 by the watcher.
			if (selectedValue < minValue) {
				selectedValue = minValue;
			} else if (maxValue != -1 && selectedValue > maxValue) {
				selectedValue = maxValue;
			}
			persistInt(selectedValue);
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		final Parcelable superState = super.onSaveInstanceState();
		// A persistent preference reloads its value from storage, so only unpersisted values are
		// carried in SavedState.
		if (isPersistent()) return superState;
		final SavedState myState = new SavedState(superState);
		myState.value = selectedValue;
		return myState;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// The exact class is compared, so any other state goes to the superclass unchanged.
		if (state == null || !state.getClass().equals(SavedState.class)) {
			super.onRestoreInstanceState(state);
			return;
		}
		SavedState myState = (SavedState) state;
		super.onRestoreInstanceState(myState.getSuperState());
		// editText exists only once the dialog view has been bound. Setting its text updates
		// selectedValue through the watcher.
		if (editText != null) {
			editText.setText("" + myState.value);
		}
	}

	/**
	 * Wraps the superclass state and adds the chosen value; writeToParcel and the Parcel
	 * constructor must keep the same order, with the super state first and the int after it.
	 */
	private static class SavedState extends BaseSavedState {
		public static final Parcelable.Creator<BYNumberPickerPreference.SavedState> CREATOR =
				new Parcelable.Creator<BYNumberPickerPreference.SavedState>() {
					@Override
					public BYNumberPickerPreference.SavedState createFromParcel(Parcel in) {
						return new BYNumberPickerPreference.SavedState(in);
					}

					@Override
					public BYNumberPickerPreference.SavedState[] newArray(int size) {
						return new BYNumberPickerPreference.SavedState[size];
					}
				};
		int value;

		public SavedState(Parcelable superState) {
			super(superState);
		}

		public SavedState(Parcel source) {
			super(source);
			value = source.readInt();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(value);
		}
	}

	/**
	 * While a button is held down, it clicks once at once, again after 500 ms, then every 100 ms
	 * until the finger lifts or the touch is cancelled.
	 */
	protected class RepetitionListener implements View.OnTouchListener {
		private static final long REPEAT_DELAY = 500;
		private static final long REPEAT_INTERVAL = 100;

		private ImageButton button;

		public RepetitionListener(ImageButton button) {
			this.button = button;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				button.setPressed(true);
				// Clearing any pending run first stops two repeat chains from stacking up on a
				// quick second press.
				button.removeCallbacks(repetitionRunnable);
				button.performClick();
				button.postDelayed(repetitionRunnable, REPEAT_DELAY);
			} else if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				button.removeCallbacks(repetitionRunnable);
				button.setPressed(false);
			}
			// Consuming every event keeps the view's own click handling from firing, so one tap
			// steps the value only once.
			return true;
		}

		private Runnable repetitionRunnable = new Runnable() {
			@Override
			public void run() {
				button.performClick();
				// The runnable posts itself again, so the chain runs until removeCallbacks is
				// called on up or cancel.
				button.postDelayed(repetitionRunnable, REPEAT_INTERVAL);
			}
		};
	}
}
