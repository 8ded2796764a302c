/*
 * Binds the dialog_new_lesson_or_category layout, a LinearLayout root with one EditText: inflate
 * builds the tree, and bind returns a binding holding both or throws when the EditText is absent.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class DialogNewLessonOrCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText newLessonOrCategoryEditText;

  private DialogNewLessonOrCategoryBinding(@NonNull LinearLayout rootView,
      @NonNull EditText newLessonOrCategoryEditText) {
    this.rootView = rootView;
    this.newLessonOrCategoryEditText = newLessonOrCategoryEditText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNewLessonOrCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNewLessonOrCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument leaves the new view unattached, so the returned view is the layout root,
    // not the parent.
    View root = inflater.inflate(R.layout.dialog_new_lesson_or_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNewLessonOrCategoryBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so the first missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.new_lesson_or_category_edit_text;
      // A view with this id that is not an EditText throws ClassCastException at this assignment
      // rather than reaching the null check.
      EditText newLessonOrCategoryEditText = rootView.findViewById(id);
      if (newLessonOrCategoryEditText == null) {
        break missingId;
      }

      return new DialogNewLessonOrCategoryBinding((LinearLayout) rootView,
          newLessonOrCategoryEditText);
    }
    // Only reached after the single lookup fails, so the message always names
    // new_lesson_or_category_edit_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
