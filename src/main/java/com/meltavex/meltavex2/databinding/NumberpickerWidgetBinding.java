/*
 * Wraps a number-input widget layout whose LinearLayout root contains an EditText and a decrement
 * and an increment ImageButton. inflate builds numberpicker_widget, adds it to a parent when
 * asked, and passes the root to bind. bind finds the three children by ID in fixed order and
 * throws a NullPointerException naming the first one missing. The binding holds only references
 * and adds no listeners or behaviour.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class NumberpickerWidgetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton numberpickerDecrementButton;

  @NonNull
  public final EditText numberpickerEditText;

  @NonNull
  public final ImageButton numberpickerIncrementButton;

  private NumberpickerWidgetBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton numberpickerDecrementButton,
      @NonNull EditText numberpickerEditText,
      @NonNull ImageButton numberpickerIncrementButton) {
    this.rootView = rootView;
    this.numberpickerDecrementButton = numberpickerDecrementButton;
    this.numberpickerEditText = numberpickerEditText;
    this.numberpickerIncrementButton = numberpickerIncrementButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NumberpickerWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NumberpickerWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent shapes the layout params, but attach is false so the call returns the widget root
    // itself, which bind must receive.
    View root = inflater.inflate(R.layout.numberpicker_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NumberpickerWidgetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups go decrement button, edit text, increment button; if both buttons were missing,
      // only numberpicker_decrement_button is reported.
      id = R.id.numberpicker_decrement_button;
      ImageButton numberpickerDecrementButton = rootView.findViewById(id);
      if (numberpickerDecrementButton == null) {
        break missingId;
      }

      id = R.id.numberpicker_edit_text;
      // Because findViewById is generic, a view with this ID that is not an EditText fails with
      // ClassCastException on assignment and never reaches the null check.
      EditText numberpickerEditText = rootView.findViewById(id);
      if (numberpickerEditText == null) {
        break missingId;
      }

      id = R.id.numberpicker_increment_button;
      ImageButton numberpickerIncrementButton = rootView.findViewById(id);
      if (numberpickerIncrementButton == null) {
        break missingId;
      }

      // The root is cast rather than searched for, so the layout's top element must be a
      // LinearLayout or a ClassCastException follows.
      return new NumberpickerWidgetBinding((LinearLayout) rootView, numberpickerDecrementButton,
          numberpickerEditText, numberpickerIncrementButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
