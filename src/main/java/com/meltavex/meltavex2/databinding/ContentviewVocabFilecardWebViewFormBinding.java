/*
 * Binds the vocab filecard edit form layout: inflate builds the tree from
 * R.layout.contentview_vocab_filecard_web_view_form, and bind finds seven children by id, takes
 * the form view from the root itself, and passes all of them to the private constructor. A missing
 * child stops bind with an exception naming it, so a returned binding never has a null field.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.ui.filecards.BYEditorWebView;

public final class ContentviewVocabFilecardWebViewFormBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Declared as ConstraintLayout, so the view with this id in the layout must be one.
   */
  @NonNull
  public final ConstraintLayout fileCardEditLinearLayoutEditor;

  @NonNull
  public final TextView filecardAnswerTextEditor;

  /**
   * Holds the root RelativeLayout itself, the same object as rootView.
   */
  @NonNull
  public final RelativeLayout filecardEditForm;

  @NonNull
  public final TextView filecardQuestionTextEditor;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final BYEditorWebView webviewAnswer;

  @NonNull
  public final BYEditorWebView webviewFullScreenEditor;

  @NonNull
  public final BYEditorWebView webviewQuestion;

  /**
   * Takes views that bind has already checked; it stores them without checks of its own.
   */
  private ContentviewVocabFilecardWebViewFormBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout fileCardEditLinearLayoutEditor,
      @NonNull TextView filecardAnswerTextEditor, @NonNull RelativeLayout filecardEditForm,
      @NonNull TextView filecardQuestionTextEditor, @NonNull Guideline guideline,
      @NonNull BYEditorWebView webviewAnswer, @NonNull BYEditorWebView webviewFullScreenEditor,
      @NonNull BYEditorWebView webviewQuestion) {
    this.rootView = rootView;
    this.fileCardEditLinearLayoutEditor = fileCardEditLinearLayoutEditor;
    this.filecardAnswerTextEditor = filecardAnswerTextEditor;
    this.filecardEditForm = filecardEditForm;
    this.filecardQuestionTextEditor = filecardQuestionTextEditor;
    this.guideline = guideline;
    this.webviewAnswer = webviewAnswer;
    this.webviewFullScreenEditor = webviewFullScreenEditor;
    this.webviewQuestion = webviewQuestion;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentviewVocabFilecardWebViewFormBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentviewVocabFilecardWebViewFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; the inflater attaches nothing because of the
    // false argument.
    View root = inflater.inflate(R.layout.contentview_vocab_filecard_web_view_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentviewVocabFilecardWebViewFormBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so the first missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.fileCardEditLinearLayout_editor;
      // findViewById is generic, so a view with this id but another type fails with
      // ClassCastException at this assignment, not at the null check.
      ConstraintLayout fileCardEditLinearLayoutEditor = rootView.findViewById(id);
      if (fileCardEditLinearLayoutEditor == null) {
        break missingId;
      }

      id = R.id.filecardAnswerText_editor;
      TextView filecardAnswerTextEditor = rootView.findViewById(id);
      if (filecardAnswerTextEditor == null) {
        break missingId;
      }

      // The root doubles as the form view; this cast and the one for rootView below throw
      // ClassCastException if the root is not a RelativeLayout.
      RelativeLayout filecardEditForm = (RelativeLayout) rootView;

      id = R.id.filecardQuestionText_editor;
      TextView filecardQuestionTextEditor = rootView.findViewById(id);
      if (filecardQuestionTextEditor == null) {
        break missingId;
      }

      id = R.id.guideline;
      // The Guideline is checked like the other views, so removing it from the layout makes bind
      // throw.
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.webviewAnswer;
      BYEditorWebView webviewAnswer = rootView.findViewById(id);
      if (webviewAnswer == null) {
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

      return new ContentviewVocabFilecardWebViewFormBinding((RelativeLayout) rootView,
          fileCardEditLinearLayoutEditor, filecardAnswerTextEditor, filecardEditForm,
          filecardQuestionTextEditor, guideline, webviewAnswer, webviewFullScreenEditor,
          webviewQuestion);
    }
    // Example: if webviewFullScreenEditor is absent, the five lookups before it pass, id holds
    // R.id.webviewFullScreenEditor, and its resource name ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
