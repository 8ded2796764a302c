/*
 * Gives direct references to the views of a multiple-choice info layout so callers need not look
 * them up again. Both inflate methods end in bind, which finds each child by ID and throws a
 * NullPointerException naming the first ID it cannot find. Once built, the object's references
 * cannot change.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.ui.filecards.BYEditorWebView;

public final class ListitemMultipleChoiceinfoWebviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout infoTextFieldLinearLayoutEditor;

  @NonNull
  public final ViewFlipper showInfoFlipperEditor;

  @NonNull
  public final LinearLayout showInfoFlipperLinearLayoutEditor;

  @NonNull
  public final BYEditorWebView webviewInfoEditor;

  private ListitemMultipleChoiceinfoWebviewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout infoTextFieldLinearLayoutEditor,
      @NonNull ViewFlipper showInfoFlipperEditor,
      @NonNull LinearLayout showInfoFlipperLinearLayoutEditor,
      @NonNull BYEditorWebView webviewInfoEditor) {
    this.rootView = rootView;
    this.infoTextFieldLinearLayoutEditor = infoTextFieldLinearLayoutEditor;
    this.showInfoFlipperEditor = showInfoFlipperEditor;
    this.showInfoFlipperLinearLayoutEditor = showInfoFlipperLinearLayoutEditor;
    this.webviewInfoEditor = webviewInfoEditor;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemMultipleChoiceinfoWebviewBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemMultipleChoiceinfoWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so it can supply layout params, but attach is false so the call returns
    // the inflated root rather than the parent, and bind needs that root.
    View root = inflater.inflate(R.layout.listitem_multiple_choiceinfo_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemMultipleChoiceinfoWebviewBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before it searches, so when a break leaves this labelled block, id still
    // holds the ID that was not found and the message below can name it.
    missingId: {
      id = R.id.infoTextFieldLinearLayout_editor;
      LinearLayout infoTextFieldLinearLayoutEditor = rootView.findViewById(id);
      if (infoTextFieldLinearLayoutEditor == null) {
        break missingId;
      }

      id = R.id.showInfoFlipper_editor;
      ViewFlipper showInfoFlipperEditor = rootView.findViewById(id);
      if (showInfoFlipperEditor == null) {
        break missingId;
      }

      // This is not a lookup: the root view is reused for this field, so getRoot and
      // showInfoFlipperLinearLayoutEditor return the same object. The cast throws
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout showInfoFlipperLinearLayoutEditor = (LinearLayout) rootView;

      id = R.id.webviewInfo_editor;
      BYEditorWebView webviewInfoEditor = rootView.findViewById(id);
      if (webviewInfoEditor == null) {
        break missingId;
      }

      return new ListitemMultipleChoiceinfoWebviewBinding((LinearLayout) rootView,
          infoTextFieldLinearLayoutEditor, showInfoFlipperEditor, showInfoFlipperLinearLayoutEditor,
          webviewInfoEditor);
    }
    // getResourceName gives the full package:type/entry name, so a missing webviewInfo_editor is
    // reported under its own name instead of leaving a null field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
