/*
 * Renders the box overview: a title, the total and unseen counts as plural strings, and up to six
 * beams, each scaled against the total card count. The data source arrives through the activity's
 * intent in onAttach, which must happen before onCreateView reads it. The six beam views and six
 * text views are collected into lists in box order, so list index i corresponds to box i of the
 * data source. Only the beams are given values here.
 */
package com.meltavex.meltavex2.ui.statistics;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.meltavex.meltavex2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment representing a filecard box statistics overview
 */
public class BYStatisticsOverviewFragment extends Fragment {
	// ----- member variables ----------------------------------------------------
	private BYStatisticsOverviewDataSource dataSource;

	/**
	 * Holds the six beam views in layout order, box 1 first.
	 */
	private List<BYStatisticsBeamView> boxesBeams;

	private List<TextView> boxTextViews;

	// ----- methods of superclass Fragment -----------------------------
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		Intent intent = activity.getIntent();
		// The key must match the extra name under which the serialized data source was put into
		// the intent.
		dataSource = (BYStatisticsOverviewDataSource) intent.getSerializableExtra("OVERVIEW_DATASOURCE");
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.contentview_statistics_overview, container, false);

		TextView summaryOwnerView = rootView.findViewById(R.id.statistics_overview_summary_owner);
		// A null title means no lesson or category was chosen, so the generic "all lessons" string
		// is shown instead.
		String title = dataSource.getTitle();
		if(title != null) summaryOwnerView.setText(title);
		else summaryOwnerView.setText(R.string.all_lessons);

		TextView summaryTotalTextView = rootView.findViewById(R.id.statistics_overview_summary_total);
		TextView summaryUnseenTextView = rootView.findViewById(R.id.statistics_overview_summary_unseen);

		int total = dataSource.getFilecardsSum();
		int unseen = dataSource.getNumberOfUnseenFilecards();

		Resources resources = getResources();

		// getQuantityString picks the plural form for the count and also formats the count into
		// the text, for example "1 filecard" against "5 filecards".
		summaryTotalTextView.setText(resources.getQuantityString(R.plurals.statistics_filecards_total, total, total));
		summaryUnseenTextView.setText(resources.getQuantityString(R.plurals.statistics_filecards_unseen, unseen, unseen));

		boxesBeams = new ArrayList<>();

		boxesBeams.add(rootView.findViewById(R.id.statistics_overview_box1_canvas_view));
		boxesBeams.add(rootView.findViewById(R.id.statistics_overview_box2_canvas_view));
		boxesBeams.add(rootView.findViewById(R.id.statistics_overview_box3_canvas_view));
		boxesBeams.add(rootView.findViewById(R.id.statistics_overview_box4_canvas_view));
		boxesBeams.add(rootView.findViewById(R.id.statistics_overview_box5_canvas_view));
		boxesBeams.add(rootView.findViewById(R.id.statistics_overview_box6_canvas_view));

		boxTextViews = new ArrayList<>();

		boxTextViews.add(rootView.findViewById(R.id.statistics_overview_box1_textview));
		boxTextViews.add(rootView.findViewById(R.id.statistics_overview_box2_textview));
		boxTextViews.add(rootView.findViewById(R.id.statistics_overview_box3_textview));
		boxTextViews.add(rootView.findViewById(R.id.statistics_overview_box4_textview));
		boxTextViews.add(rootView.findViewById(R.id.statistics_overview_box5_textview));
		boxTextViews.add(rootView.findViewById(R.id.statistics_overview_box6_textview));

		// One paint object is shared by all beams, so they all use the same bar colour.
		Paint quantityPaint = new Paint();
		quantityPaint.setColor(getResources().getColor(R.color.StatisticsBarColor));

		final int sumOfFilecards = dataSource.getFilecardsSum();

		// The loop is bounded by both the data's box count and the six views. Boxes beyond six are
		// not drawn, and views beyond the data's box count keep no values.
		for (int i = 0; i < dataSource.getNumberOfBoxes() && i < boxesBeams.size(); i++) {
			int numberOfFilecards = dataSource.getNumberOfFilecards(i);
			boxesBeams.get(i).setValues(numberOfFilecards, sumOfFilecards, quantityPaint, BYStatisticsActivity.MARGIN.NO_MARGIN);
		}

		return rootView;
	}
}
