package com.meltavex.meltavex2.ui.statistics;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.meltavex.meltavex2.R;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * A fragment representing forecast and prospect data of single learning method
 */
public class BYStatisticsProspectFragment extends Fragment {
	/**
	 * Passed as each row's height, not its width.
	 */
	private final static int BOX_WIDTH = 200;

	private View 							mRootView;
	private BYStatisticsActivity 			mActivity = null;
	BYStatisticsProspectDataSource 			dataSource;

	// ----- methods of superclass Fragment -----------------------------------
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView =  inflater.inflate(R.layout.contentview_statistics_prospect, container, false);

		return mRootView;
	}

	@Override
	public void onAttach(@NonNull Context activity) {
		super.onAttach(activity);
		if (activity instanceof BYStatisticsActivity) {
			mActivity = (BYStatisticsActivity) activity;
		}

		// Requires a BYStatisticsActivity host; otherwise mActivity is still null here.
		Intent intent = mActivity.getIntent();

		dataSource = (BYStatisticsProspectDataSource) intent.getSerializableExtra("PROSPECT_DATASOURCE");
		// Runs the database queries each time the fragment attaches.
		dataSource.calculateData();
	}

	@Override
	public void onStart() {
		super.onStart();

		// Rows are rebuilt on every start, and removeAllViews keeps them from accumulating.
		updateUI();
	}

	// ----- helpers -----------------------------------
	private void updateUI() {
		// bind grid container
		LinearLayout grid = mRootView.findViewById(R.id.statistics_grid_prospect);

		// remove all previous line diagram cells and label
		grid.removeAllViews();

		// get layout inflater
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		Paint maxPaint = new Paint();
		maxPaint.setColor(getResources().getColor(R.color.StatisticsBarColor));

		final int maxCards = dataSource.getMaxCards();

		// latest day first
		SortedMap<Date, Integer> sortedMap = new TreeMap<>(Collections.reverseOrder());

		// Copied into a reverse-ordered map so the furthest day comes first and today comes last.
		sortedMap.putAll(dataSource.getProspectNextSevenDays());

		for(Map.Entry<Date, Integer> entry: sortedMap.entrySet()) {
			final View view = inflater.inflate(R.layout.contentview_statistics_prospect_single_block, null);
			view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BOX_WIDTH));

			// add instantiated line diagram cell to grid container
			grid.addView(view);

			// bind canvas view and text view
			BYStatisticsBeamViewProspect beam = view.findViewById(R.id.statistics_prospect);
			TextView textview = view.findViewById(R.id.statistics_prospect_text);

			// maxCards is 0 when no card falls inside the seven days.
			beam.setValues(entry.getValue(), maxCards, maxPaint);

			// Short weekday and two-digit day in the device locale. Formatting uses UTC,
			// matching the keys, which are UTC midnights.
			@SuppressWarnings("SpellCheckingInspection") SimpleDateFormat sdfr = new SimpleDateFormat("E, dd", Locale.getDefault());
			sdfr.setTimeZone(TimeZone.getTimeZone("UTC"));
			textview.setText(sdfr.format(entry.getKey().getTime()));

		}
	}
}
