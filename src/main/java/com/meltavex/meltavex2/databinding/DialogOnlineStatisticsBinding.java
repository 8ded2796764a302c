/*
 * Collects the views of the dialog_online_statistics layout into one holder, so callers reach them
 * through typed final fields instead of repeated findViewById calls. A caller either uses inflate,
 * which inflates the layout and then passes its root to bind, or calls bind directly on a root
 * that is already inflated. bind looks up every id in a fixed order and throws a
 * NullPointerException naming the first id it cannot find. When all views are found, it hands each
 * one to the private constructor. The root must be a ConstraintLayout, and no field changes after
 * construction.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

/**
 * Holds references only: nothing here sets text, listeners or state on any view, so all behaviour
 * for these views belongs to whoever holds the binding.
 */
public final class DialogOnlineStatisticsBinding implements ViewBinding {
  /**
   * The inflated layout root, reachable through getRoot; bind passes the same object again as
   * linearLayout4.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The six box TextViews each have their own id, and bind checks them in numeric order, so a tree
   * missing box3 and box5 is reported as missing box3.
   */
  @NonNull
  public final TextView dialogOnlineStatisticsBox1;

  @NonNull
  public final TextView dialogOnlineStatisticsBox2;

  @NonNull
  public final TextView dialogOnlineStatisticsBox3;

  @NonNull
  public final TextView dialogOnlineStatisticsBox4;

  @NonNull
  public final TextView dialogOnlineStatisticsBox5;

  @NonNull
  public final TextView dialogOnlineStatisticsBox6;

  /**
   * Found by its own id, independently of the six box TextViews; bind does not check that those
   * boxes sit inside it.
   */
  @NonNull
  public final LinearLayout dialogOnlineStatisticsBoxes;

  @NonNull
  public final TextView dialogOnlineStatisticsDuration;

  @NonNull
  public final TextView dialogOnlineStatisticsLearnState;

  @NonNull
  public final ImageView dialogOnlineStatisticsOverlay;

  @NonNull
  public final TextView dialogOnlineStatisticsProgress;

  @NonNull
  public final TextView dialogOnlineStatisticsRepeatText;

  @NonNull
  public final TextView dialogOnlineStatisticsRight;

  @NonNull
  public final TextView dialogOnlineStatisticsRightLabel;

  @NonNull
  public final TextView dialogOnlineStatisticsSeen;

  @NonNull
  public final TextView dialogOnlineStatisticsSeenLabel;

  @NonNull
  public final TextView dialogOnlineStatisticsWrong;

  @NonNull
  public final TextView dialogOnlineStatisticsWrongLabel;

  /**
   * Holds the same object as rootView: bind sets it by casting the root, not by an id lookup, so
   * it can never be reported as missing.
   */
  @NonNull
  public final ConstraintLayout linearLayout4;

  /**
   * The five voting buttons, the question text and votingView are all required, so bind fails on
   * any one of them even when every statistics view was found.
   */
  @NonNull
  public final ImageButton votingBad;

  @NonNull
  public final ImageButton votingNeutral;

  @NonNull
  public final ImageButton votingPositive;

  @NonNull
  public final TextView votingQuestion;

  @NonNull
  public final ImageButton votingVeryBad;

  @NonNull
  public final ImageButton votingVeryPositive;

  /**
   * Looked up by id like the other children, unlike linearLayout4, which is the root itself.
   */
  @NonNull
  public final ConstraintLayout votingView;

  /**
   * Private, so instances come only from bind, which has already null-checked every argument; the
   * constructor checks nothing and only stores each reference.
   */
  private DialogOnlineStatisticsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView dialogOnlineStatisticsBox1, @NonNull TextView dialogOnlineStatisticsBox2,
      @NonNull TextView dialogOnlineStatisticsBox3, @NonNull TextView dialogOnlineStatisticsBox4,
      @NonNull TextView dialogOnlineStatisticsBox5, @NonNull TextView dialogOnlineStatisticsBox6,
      @NonNull LinearLayout dialogOnlineStatisticsBoxes,
      @NonNull TextView dialogOnlineStatisticsDuration,
      @NonNull TextView dialogOnlineStatisticsLearnState,
      @NonNull ImageView dialogOnlineStatisticsOverlay,
      @NonNull TextView dialogOnlineStatisticsProgress,
      @NonNull TextView dialogOnlineStatisticsRepeatText,
      @NonNull TextView dialogOnlineStatisticsRight,
      @NonNull TextView dialogOnlineStatisticsRightLabel,
      @NonNull TextView dialogOnlineStatisticsSeen,
      @NonNull TextView dialogOnlineStatisticsSeenLabel,
      @NonNull TextView dialogOnlineStatisticsWrong,
      @NonNull TextView dialogOnlineStatisticsWrongLabel,
      @NonNull ConstraintLayout linearLayout4, @NonNull ImageButton votingBad,
      @NonNull ImageButton votingNeutral, @NonNull ImageButton votingPositive,
      @NonNull TextView votingQuestion, @NonNull ImageButton votingVeryBad,
      @NonNull ImageButton votingVeryPositive, @NonNull ConstraintLayout votingView) {
    this.rootView = rootView;
    this.dialogOnlineStatisticsBox1 = dialogOnlineStatisticsBox1;
    this.dialogOnlineStatisticsBox2 = dialogOnlineStatisticsBox2;
    this.dialogOnlineStatisticsBox3 = dialogOnlineStatisticsBox3;
    this.dialogOnlineStatisticsBox4 = dialogOnlineStatisticsBox4;
    this.dialogOnlineStatisticsBox5 = dialogOnlineStatisticsBox5;
    this.dialogOnlineStatisticsBox6 = dialogOnlineStatisticsBox6;
    this.dialogOnlineStatisticsBoxes = dialogOnlineStatisticsBoxes;
    this.dialogOnlineStatisticsDuration = dialogOnlineStatisticsDuration;
    this.dialogOnlineStatisticsLearnState = dialogOnlineStatisticsLearnState;
    this.dialogOnlineStatisticsOverlay = dialogOnlineStatisticsOverlay;
    this.dialogOnlineStatisticsProgress = dialogOnlineStatisticsProgress;
    this.dialogOnlineStatisticsRepeatText = dialogOnlineStatisticsRepeatText;
    this.dialogOnlineStatisticsRight = dialogOnlineStatisticsRight;
    this.dialogOnlineStatisticsRightLabel = dialogOnlineStatisticsRightLabel;
    this.dialogOnlineStatisticsSeen = dialogOnlineStatisticsSeen;
    this.dialogOnlineStatisticsSeenLabel = dialogOnlineStatisticsSeenLabel;
    this.dialogOnlineStatisticsWrong = dialogOnlineStatisticsWrong;
    this.dialogOnlineStatisticsWrongLabel = dialogOnlineStatisticsWrongLabel;
    this.linearLayout4 = linearLayout4;
    this.votingBad = votingBad;
    this.votingNeutral = votingNeutral;
    this.votingPositive = votingPositive;
    this.votingQuestion = votingQuestion;
    this.votingVeryBad = votingVeryBad;
    this.votingVeryPositive = votingVeryPositive;
    this.votingView = votingView;
  }

  /**
   * Returns the stored root typed as ConstraintLayout, which narrows the View return type of
   * ViewBinding so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the caller must place getRoot into a
   * container or window itself.
   */
  @NonNull
  public static DialogOnlineStatisticsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false and adds the root by hand afterwards. LayoutInflater
   * returns the parent rather than the layout root when attachToRoot is true, and bind could not
   * use that. The parent is still passed so the inflater can build the root's layout params from
   * it.
   */
  @NonNull
  public static DialogOnlineStatisticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_online_statistics, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches the whole subtree of rootView, so a view with a matching id anywhere below the root
   * is accepted.
   */
  @NonNull
  public static DialogOnlineStatisticsBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // Each check sets id before its lookup, so after a break id names exactly the view that
    // failed. For example, if box1 to box5 are found but box6 is not, the block is left with id
    // equal to R.id.dialog_online_statistics_box6.
    missingId: {
      id = R.id.dialog_online_statistics_box1;
      TextView dialogOnlineStatisticsBox1 = rootView.findViewById(id);
      if (dialogOnlineStatisticsBox1 == null) {
        break missingId;
      }

      id = R.id.dialog_online_statistics_box2;
      TextView dialogOnlineStatisticsBox2 = rootView.findViewById(id);
      if (dialogOnlineStatisticsBox2 == null) {
        break missingId;
      }

      id = R.id.dialog_online_statistics_box3;
      TextView dialogOnlineStatisticsBox3 = rootView.findViewById(id);
      if (dialogOnlineStatisticsBox3 == null) {
        break missingId;
      }

      id = R.id.dialog_online_statistics_box4;
      TextView dialogOnlineStatisticsBox4 = rootView.findViewById(id);
      if (dialogOnlineStatisticsBox4 == null) {
        break missingId;
      }

      id = R.id.dialog_online_statistics_box5;
      TextView dialogOnlineStatisticsBox5 = rootView.findViewById(id);
      if (dialogOnlineStatisticsBox5 == null) {
        break missingId;
      }

      id = R.id.dialog_online_statistics_box6;
      TextView dialogOnlineStatisticsBox6 = rootView.findViewById(id);
      if (dialogOnlineStatisticsBox6 == null) {
        break missingId;
      }

      id = R.id.dialog_online_statistics_boxes;
      LinearLayout dialogOnlineStatisticsBoxes = rootView.findViewById(id);
      if (dialogOnlineStatisticsBoxes == null) {
        break missingId;
      }

      id = R.id.dialog_online_statistics_duration;
      TextView dialogOnlineStatisticsDuration = rootView.findViewById(id);
      if (dialogOnlineStatisticsDuration == null) {
        break missingId;
      }

      id = R.id.dialog_online_statistics_learn_state;
      TextView dialogOnlineStatisticsLearnState = rootView.findViewById(id);
      if (dialogOnlineStatisticsLearnState == null) {
        break missingId;
      }

      id = R.id.dialog_online_statistics_overlay;
      ImageView dialogOnlineStatisticsOverlay = rootView.findViewById(id);
      if (dialogOnlineStatisticsOverlay == null) {
        break missingId;
      }

      id = R.id.dialog_online_statistics_progress;
      TextView dialogOnlineStatisticsProgress = rootView.findViewById(id);
      if (dialogOnlineStatisticsProgress == null) {
        break missingId;
      }

      id = R.id.dialog_online_statistics_repeat_text;
      TextView dialogOnlineStatisticsRepeatText = rootView.findViewById(id);
      if (dialogOnlineStatisticsRepeatText == null) {
        break missingId;
      }

      id = R.id.dialog_online_statistics_right;
      TextView dialogOnlineStatisticsRight = rootView.findViewById(id);
      if (dialogOnlineStatisticsRight == null) {
        break missingId;
      }

      id = R.id.dialog_online_statistics_right_label;
      TextView dialogOnlineStatisticsRightLabel = rootView.findViewById(id);
      if (dialogOnlineStatisticsRightLabel == null) {
        break missingId;
      }

      id = R.id.dialog_online_statistics_seen;
      TextView dialogOnlineStatisticsSeen = rootView.findViewById(id);
      if (dialogOnlineStatisticsSeen == null) {
        break missingId;
      }

      id = R.id.dialog_online_statistics_seen_label;
      TextView dialogOnlineStatisticsSeenLabel = rootView.findViewById(id);
      if (dialogOnlineStatisticsSeenLabel == null) {
        break missingId;
      }

      id = R.id.dialog_online_statistics_wrong;
      TextView dialogOnlineStatisticsWrong = rootView.findViewById(id);
      if (dialogOnlineStatisticsWrong == null) {
        break missingId;
      }

      id = R.id.dialog_online_statistics_wrong_label;
      TextView dialogOnlineStatisticsWrongLabel = rootView.findViewById(id);
      if (dialogOnlineStatisticsWrongLabel == null) {
        break missingId;
      }

      // No lookup or null check here. This cast runs before the voting lookups, so a root of
      // another type throws ClassCastException at this point, not the missing-view error.
      ConstraintLayout linearLayout4 = (ConstraintLayout) rootView;

      id = R.id.voting_bad;
      ImageButton votingBad = rootView.findViewById(id);
      if (votingBad == null) {
        break missingId;
      }

      id = R.id.voting_neutral;
      ImageButton votingNeutral = rootView.findViewById(id);
      if (votingNeutral == null) {
        break missingId;
      }

      id = R.id.voting_positive;
      ImageButton votingPositive = rootView.findViewById(id);
      if (votingPositive == null) {
        break missingId;
      }

      id = R.id.voting_question;
      TextView votingQuestion = rootView.findViewById(id);
      if (votingQuestion == null) {
        break missingId;
      }

      id = R.id.voting_very_bad;
      ImageButton votingVeryBad = rootView.findViewById(id);
      if (votingVeryBad == null) {
        break missingId;
      }

      id = R.id.voting_very_positive;
      ImageButton votingVeryPositive = rootView.findViewById(id);
      if (votingVeryPositive == null) {
        break missingId;
      }

      id = R.id.voting_view;
      ConstraintLayout votingView = rootView.findViewById(id);
      if (votingView == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the arguments follow the constructor's parameter
      // order.
      return new DialogOnlineStatisticsBinding((ConstraintLayout) rootView,
          dialogOnlineStatisticsBox1, dialogOnlineStatisticsBox2, dialogOnlineStatisticsBox3,
          dialogOnlineStatisticsBox4, dialogOnlineStatisticsBox5, dialogOnlineStatisticsBox6,
          dialogOnlineStatisticsBoxes, dialogOnlineStatisticsDuration,
          dialogOnlineStatisticsLearnState, dialogOnlineStatisticsOverlay,
          dialogOnlineStatisticsProgress, dialogOnlineStatisticsRepeatText,
          dialogOnlineStatisticsRight, dialogOnlineStatisticsRightLabel, dialogOnlineStatisticsSeen,
          dialogOnlineStatisticsSeenLabel, dialogOnlineStatisticsWrong,
          dialogOnlineStatisticsWrongLabel, linearLayout4, votingBad, votingNeutral,
          votingPositive, votingQuestion, votingVeryBad, votingVeryPositive, votingView);
    }
    // getResourceName turns the numeric id into its full name of the form package:type/entry, so
    // the message is readable; it throws Resources.NotFoundException if these resources do not
    // know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here makes a layout that lacks a required view fail at bind time, naming the first
    // absent id, rather than later at the first use of a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
