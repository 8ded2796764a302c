/*
 * Connects the text filecard edit form layout to Java fields: the inflate overloads build the view
 * tree from R.layout.contentview_text_filecard_web_view_form and pass its root to bind, which
 * finds each required child by id and hands the full set to the private constructor. Callers then
 * reach the views through the public final fields and the root through getRoot. A binding holds
 * only view references, and bind either returns one with every field set or throws.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class ContentviewTextFilecardWebViewFormBinding implements ViewBinding {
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
   * The same object as rootView: bind takes it from the root itself, not from a lookup.
   */
  @NonNull
  public final RelativeLayout filecardEditForm;

  @NonNull
  public final TextView filecardQuestionTextEditor;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ImageButton showCribTextFieldButtonEditor;

  @NonNull
  public final BYEditorWebView webviewAnswer;

  @NonNull
  public final BYEditorWebView webviewCrib;

  @NonNull
  public final BYEditorWebView webviewFullScreenEditor;

  @NonNull
  public final BYEditorWebView webviewQuestion;

  /**
   * Private, so instances come only through bind, which has already rejected null views; the
   * constructor just stores references.
   */
  private ContentviewTextFilecardWebViewFormBinding(@NonNull RelativeLayout rootView,
      @NonNull ViewFlipper cribFlipperEditor, @NonNull LinearLayout cribTextFieldLinearLayoutEditor,
      @NonNull LinearLayout fileCardEditLinearLayoutEditor,
      @NonNull TextView filecardAnswerTextEditor, @NonNull RelativeLayout filecardEditForm,
      @NonNull TextView filecardQuestionTextEditor, @NonNull ScrollView scrollView,
      @NonNull ImageButton showCribTextFieldButtonEditor, @NonNull BYEditorWebView webviewAnswer,
      @NonNull BYEditorWebView webviewCrib, @NonNull BYEditorWebView webviewFullScreenEditor,
      @NonNull BYEditorWebView webviewQuestion) {
    this.rootView = rootView;
    this.cribFlipperEditor = cribFlipperEditor;
    this.cribTextFieldLinearLayoutEditor = cribTextFieldLinearLayoutEditor;
    this.fileCardEditLinearLayoutEditor = fileCardEditLinearLayoutEditor;
    this.filecardAnswerTextEditor = filecardAnswerTextEditor;
    this.filecardEditForm = filecardEditForm;
    this.filecardQuestionTextEditor = filecardQuestionTextEditor;
    this.scrollView = scrollView;
    this.showCribTextFieldButtonEditor = showCribTextFieldButtonEditor;
    this.webviewAnswer = webviewAnswer;
    this.webviewCrib = webviewCrib;
    this.webviewFullScreenEditor = webviewFullScreenEditor;
    this.webviewQuestion = webviewQuestion;
  }

  /**
   * Narrows ViewBinding's View return type to RelativeLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentviewTextFilecardWebViewFormBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentviewTextFilecardWebViewFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed on, so the inflater returns the layout's own root; a non-null
    // parent only supplies its layout params.
    View root = inflater.inflate(R.layout.contentview_text_filecard_web_view_form, parent, false);
    // Attaching is done here by hand; true with a null parent throws NullPointerException from
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any attach has already happened, so if bind throws, the inflated view stays in parent.
    return bind(root);
  }

  @NonNull
  public static ContentviewTextFilecardWebViewFormBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so the first missing view can be named in the exception.
    int id;
    // Labelled block: a failed lookup breaks to the throw below, and only a complete set of views
    // reaches the return.
    missingId: {
      id = R.id.cribFlipper_editor;
      // findViewById searches rootView and its descendants and returns null when no view has the
      // id.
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

      // No lookup here, so id keeps the previous value; a root that is not a RelativeLayout throws
      // ClassCastException at this cast, after four lookups have passed.
      RelativeLayout filecardEditForm = (RelativeLayout) rootView;

      id = R.id.filecardQuestionText_editor;
      TextView filecardQuestionTextEditor = rootView.findViewById(id);
      if (filecardQuestionTextEditor == null) {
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

      id = R.id.webviewAnswer;
      BYEditorWebView webviewAnswer = rootView.findViewById(id);
      if (webviewAnswer == null) {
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

      // Casting the root again for rootView makes rootView and filecardEditForm point to one view.
      return new ContentviewTextFilecardWebViewFormBinding((RelativeLayout) rootView,
          cribFlipperEditor, cribTextFieldLinearLayoutEditor, fileCardEditLinearLayoutEditor,
          filecardAnswerTextEditor, filecardEditForm, filecardQuestionTextEditor, scrollView,
          showCribTextFieldButtonEditor, webviewAnswer, webviewCrib, webviewFullScreenEditor,
          webviewQuestion);
    }
    // getResourceName gives the full name, package:id/entry; if for example webviewCrib alone is
    // absent, the eight lookups before it pass, id holds R.id.webviewCrib at the break, and the
    // message ends in id/webviewCrib.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
