/*
 * Holds typed references into the contentview_learning layout: two web views, two custom switcher
 * widgets, a bottom button bar, and a text-entry row with its edit field and submit button. The
 * inflate overloads create the tree from the layout resource and pass its root to bind. bind looks
 * up all eight children by id in a fixed order before calling the private constructor. If any one
 * is absent, bind throws a NullPointerException naming that id and builds no holder, so every
 * public field of a returned instance is non-null.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.ui.BYButtonRowViewFlipper;
import com.meltavex.meltavex2.ui.BYFilecardViewSwitcher;
import com.meltavex.meltavex2.ui.BYWebView;

public final class ContentviewLearningBinding implements ViewBinding {
  /**
   * The view bind was called with, cast to ConstraintLayout; getRoot returns it so callers can
   * attach or show the whole screen.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BYWebView learningAnswerWebview;

  @NonNull
  public final LinearLayout learningBottomButtonBar;

  @NonNull
  public final BYButtonRowViewFlipper learningButtonrowViewswitcher;

  @NonNull
  public final BYFilecardViewSwitcher learningFilecardViewswitcher;

  @NonNull
  public final BYWebView learningQuestionWebview;

  @NonNull
  public final EditText learningVocabEditText;

  @NonNull
  public final LinearLayout learningVocabInputView;

  @NonNull
  public final ImageButton learningVocabSubmitButton;

  private ContentviewLearningBinding(@NonNull ConstraintLayout rootView,
      @NonNull BYWebView learningAnswerWebview, @NonNull LinearLayout learningBottomButtonBar,
      @NonNull BYButtonRowViewFlipper learningButtonrowViewswitcher,
      @NonNull BYFilecardViewSwitcher learningFilecardViewswitcher,
      @NonNull BYWebView learningQuestionWebview, @NonNull EditText learningVocabEditText,
      @NonNull LinearLayout learningVocabInputView,
      @NonNull ImageButton learningVocabSubmitButton) {
    this.rootView = rootView;
    this.learningAnswerWebview = learningAnswerWebview;
    this.learningBottomButtonBar = learningBottomButtonBar;
    this.learningButtonrowViewswitcher = learningButtonrowViewswitcher;
    this.learningFilecardViewswitcher = learningFilecardViewswitcher;
    this.learningQuestionWebview = learningQuestionWebview;
    this.learningVocabEditText = learningVocabEditText;
    this.learningVocabInputView = learningVocabInputView;
    this.learningVocabSubmitButton = learningVocabSubmitButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentviewLearningBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the layout root's layout_ attributes get no LayoutParams until the caller
    // adds the view somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentviewLearningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns this layout's own root; the parent is used
    // only to build LayoutParams.
    View root = inflater.inflate(R.layout.contentview_learning, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; a null parent throws
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentviewLearningBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view breaks out with its id.
    int id;
    missingId: {
      id = R.id.learning_answer_webview;
      // findViewById checks rootView and then its descendants and returns the first view it meets
      // with that id. If the id appears more than once in the layout, this field binds to that
      // first match.
      BYWebView learningAnswerWebview = rootView.findViewById(id);
      if (learningAnswerWebview == null) {
        break missingId;
      }

      id = R.id.learning_bottom_button_bar;
      LinearLayout learningBottomButtonBar = rootView.findViewById(id);
      if (learningBottomButtonBar == null) {
        break missingId;
      }

      id = R.id.learning_buttonrow_viewswitcher;
      BYButtonRowViewFlipper learningButtonrowViewswitcher = rootView.findViewById(id);
      if (learningButtonrowViewswitcher == null) {
        break missingId;
      }

      id = R.id.learning_filecard_viewswitcher;
      BYFilecardViewSwitcher learningFilecardViewswitcher = rootView.findViewById(id);
      if (learningFilecardViewswitcher == null) {
        break missingId;
      }

      id = R.id.learning_question_webview;
      BYWebView learningQuestionWebview = rootView.findViewById(id);
      if (learningQuestionWebview == null) {
        break missingId;
      }

      id = R.id.learning_vocab_edit_text;
      EditText learningVocabEditText = rootView.findViewById(id);
      if (learningVocabEditText == null) {
        break missingId;
      }

      id = R.id.learning_vocab_input_view;
      LinearLayout learningVocabInputView = rootView.findViewById(id);
      if (learningVocabInputView == null) {
        break missingId;
      }

      id = R.id.learning_vocab_submit_button;
      ImageButton learningVocabSubmitButton = rootView.findViewById(id);
      if (learningVocabSubmitButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind is given a view that is not a ConstraintLayout,
      // for example a child instead of the layout root.
      return new ContentviewLearningBinding((ConstraintLayout) rootView, learningAnswerWebview,
          learningBottomButtonBar, learningButtonrowViewswitcher, learningFilecardViewswitcher,
          learningQuestionWebview, learningVocabEditText, learningVocabInputView,
          learningVocabSubmitButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Lookups stop at the first null, so only one id is ever reported. For example, if both web
    // views are missing, the message names learning_answer_webview, because it is checked before
    // learning_question_webview.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
