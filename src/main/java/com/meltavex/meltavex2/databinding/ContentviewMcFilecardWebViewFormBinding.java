/*
 * Holds typed references to the views of one inflated form layout: a RelativeLayout root with a
 * view flipper, several linear layouts, two text views, two buttons, a scroll view and three
 * BYEditorWebView instances. Either inflate overload inflates the layout and hands the root to
 * bind. bind looks up each child by ID, checks that it is present and then builds the instance
 * through the private constructor. A missing child ends binding with a NullPointerException naming
 * that ID, so a returned object holds only non-null view references.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.ui.filecards.BYEditorWebView;

public final class ContentviewMcFilecardWebViewFormBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ViewFlipper cribFlipperEditor;

  @NonNull
  public final LinearLayout cribTextFieldLinearLayoutEditor;

  @NonNull
  public final LinearLayout fileCardEditLinearLayoutEditor;

  @NonNull
  public final TextView filecardAnswerTextEditor;

  /**
   * Not a child: bind fills it with the root view itself, so it and getRoot() return the same
   * RelativeLayout.
   */
  @NonNull
  public final RelativeLayout filecardEditForm;

  @NonNull
  public final TextView filecardQuestionTextEditor;

  @NonNull
  public final LinearLayout multipleChoiceLinearLayoutEditor;

  @NonNull
  public final Button nextMultipleChoiceButtonEditor;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ImageButton showCribTextFieldButtonEditor;

  @NonNull
  public final BYEditorWebView webviewCrib;

  @NonNull
  public final BYEditorWebView webviewFullScreenEditor;

  @NonNull
  public final BYEditorWebView webviewQuestion;

  /**
   * Private so that instances come only from bind, which has already checked every argument
   * against null.
   */
  private ContentviewMcFilecardWebViewFormBinding(@NonNull RelativeLayout rootView,
      @NonNull ViewFlipper cribFlipperEditor, @NonNull LinearLayout cribTextFieldLinearLayoutEditor,
      @NonNull LinearLayout fileCardEditLinearLayoutEditor, @NonNull TextView filecardAnswerTextEditor,
      @NonNull RelativeLayout filecardEditForm, @NonNull TextView filecardQuestionTextEditor,
      @NonNull LinearLayout multipleChoiceLinearLayoutEditor, @NonNull Button nextMultipleChoiceButtonEditor,
      @NonNull ScrollView scrollView, @NonNull ImageButton showCribTextFieldButtonEditor,
      @NonNull BYEditorWebView webviewCrib, @NonNull BYEditorWebView webviewFullScreenEditor,
      @NonNull BYEditorWebView webviewQuestion) {
    this.rootView = rootView;
    this.cribFlipperEditor = cribFlipperEditor;
    this.cribTextFieldLinearLayoutEditor = cribTextFieldLinearLayoutEditor;
    this.fileCardEditLinearLayoutEditor = fileCardEditLinearLayoutEditor;
    this.filecardAnswerTextEditor = filecardAnswerTextEditor;
    this.filecardEditForm = filecardEditForm;
    this.filecardQuestionTextEditor = filecardQuestionTextEditor;
    this.multipleChoiceLinearLayoutEditor = multipleChoiceLinearLayoutEditor;
    this.nextMultipleChoiceButtonEditor = nextMultipleChoiceButtonEditor;
    this.scrollView = scrollView;
    this.showCribTextFieldButtonEditor = showCribTextFieldButtonEditor;
    this.webviewCrib = webviewCrib;
    this.webviewFullScreenEditor = webviewFullScreenEditor;
    this.webviewQuestion = webviewQuestion;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentviewMcFilecardWebViewFormBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the inflated root gets no layout parameters from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentviewMcFilecardWebViewFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout parameters are built for it. Attaching is
    // always left to the explicit addView below, so the same bind path runs either way.
    View root = inflater.inflate(R.layout.contentview_mc_filecard_web_view_form, parent, false);
    // With attachToParent true the parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentviewMcFilecardWebViewFormBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it names the view that was missing.
    int id;
    // Each failed lookup breaks out of this labelled block to the error path below; reaching the
    // return means all twelve child lookups succeeded.
    missingId: {
      id = R.id.cribFlipper_editor;
      // findViewById searches the root and its descendants. A view found under this ID but of
      // another type fails here with a ClassCastException rather than the missing-ID error.
      ViewFlipper cribFlipperEditor = rootView.findViewById(id);
      if (cribFlipperEditor == null) {
        break missingId;
      }

      id = R.id.cribTextFieldLinearLayout_editor;
      LinearLayout cribTextFieldLinearLayoutEditor = rootView.findViewById(id);
      if (cribTextFieldLinearLayoutEditor == null) {
        break missingId;
      }

      id = R.id.fileCardEditLinearLayout_editor;
      LinearLayout fileCardEditLinearLayoutEditor = rootView.findViewById(id);
      if (fileCardEditLinearLayoutEditor == null) {
        break missingId;
      }

      id = R.id.filecardAnswerText_editor;
      TextView filecardAnswerTextEditor = rootView.findViewById(id);
      if (filecardAnswerTextEditor == null) {
        break missingId;
      }

      // Cast rather than looked up, because the root itself is this form. A root that is not a
      // RelativeLayout throws ClassCastException here, after the first four lookups have passed.
      RelativeLayout filecardEditForm = (RelativeLayout) rootView;

      id = R.id.filecardQuestionText_editor;
      TextView filecardQuestionTextEditor = rootView.findViewById(id);
      if (filecardQuestionTextEditor == null) {
        break missingId;
      }

      id = R.id.multipleChoiceLinearLayout_editor;
      LinearLayout multipleChoiceLinearLayoutEditor = rootView.findViewById(id);
      if (multipleChoiceLinearLayoutEditor == null) {
        break missingId;
      }

      id = R.id.nextMultipleChoiceButton_editor;
      Button nextMultipleChoiceButtonEditor = rootView.findViewById(id);
      if (nextMultipleChoiceButtonEditor == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.showCribTextFieldButton_editor;
      ImageButton showCribTextFieldButtonEditor = rootView.findViewById(id);
      if (showCribTextFieldButtonEditor == null) {
        break missingId;
      }

      id = R.id.webviewCrib;
      BYEditorWebView webviewCrib = rootView.findViewById(id);
      if (webviewCrib == null) {
        break missingId;
      }

      id = R.id.webviewFullScreenEditor;
      BYEditorWebView webviewFullScreenEditor = rootView.findViewById(id);
      if (webviewFullScreenEditor == null) {
        break missingId;
      }

      id = R.id.webviewQuestion;
      BYEditorWebView webviewQuestion = rootView.findViewById(id);
      if (webviewQuestion == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView field, so rootView and filecardEditForm
      // end up as the same object.
      return new ContentviewMcFilecardWebViewFormBinding((RelativeLayout) rootView, cribFlipperEditor,
          cribTextFieldLinearLayoutEditor, fileCardEditLinearLayoutEditor, filecardAnswerTextEditor,
          filecardEditForm, filecardQuestionTextEditor, multipleChoiceLinearLayoutEditor,
          nextMultipleChoiceButtonEditor, scrollView, showCribTextFieldButtonEditor, webviewCrib,
          webviewFullScreenEditor, webviewQuestion);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name for the message.
    // For example, a missing webviewQuestion is reported by that view's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
