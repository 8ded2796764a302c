/*
 * Connects the five voting buttons of the statistics dialog to its voting method and disconnects
 * them again. The constructor looks up each button in the given source view, keeps a reference to
 * it and sets a debouncing click listener that casts the clicked view to ImageButton and calls
 * voting. unbind clears the target, removes every listener and drops the references, and it may
 * run only once.
 */
package com.meltavex.meltavex2.ui.dialog;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltavex.meltavex2.R;

public class BYOnlineStatisticsDialog_ViewBinding implements Unbinder {
  private BYOnlineStatisticsDialog target;

  private View viewVotingVeryBad;

  private View viewVotingBad;

  private View viewVotingNeutral;

  private View viewVotingPositive;

  private View viewVotingVeryPositive;

  /**
   * findRequiredView throws if any of the five ids is missing from the source, so the layout must
   * contain all voting buttons even while they are hidden.
   */
  public BYOnlineStatisticsDialog_ViewBinding(final BYOnlineStatisticsDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.voting_very_bad, "method 'voting'");
    viewVotingVeryBad = view;
    // The debouncing listener ignores further clicks until it is re-enabled on the main thread, so
    // a fast double tap does not vote twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam throws if the clicked view is not an ImageButton.
        target.voting(Utils.castParam(p0, "doClick", 0, "voting", 0, ImageButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.voting_bad, "method 'voting'");
    viewVotingBad = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.voting(Utils.castParam(p0, "doClick", 0, "voting", 0, ImageButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.voting_neutral, "method 'voting'");
    viewVotingNeutral = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.voting(Utils.castParam(p0, "doClick", 0, "voting", 0, ImageButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.voting_positive, "method 'voting'");
    viewVotingPositive = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.voting(Utils.castParam(p0, "doClick", 0, "voting", 0, ImageButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.voting_very_positive, "method 'voting'");
    viewVotingVeryPositive = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.voting(Utils.castParam(p0, "doClick", 0, "voting", 0, ImageButton.class));
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing each listener stops a late click from calling voting after the binding has been
    // released.
    viewVotingVeryBad.setOnClickListener(null);
    viewVotingVeryBad = null;
    viewVotingBad.setOnClickListener(null);
    viewVotingBad = null;
    viewVotingNeutral.setOnClickListener(null);
    viewVotingNeutral = null;
    viewVotingPositive.setOnClickListener(null);
    viewVotingPositive = null;
    viewVotingVeryPositive.setOnClickListener(null);
    viewVotingVeryPositive = null;
  }
}
