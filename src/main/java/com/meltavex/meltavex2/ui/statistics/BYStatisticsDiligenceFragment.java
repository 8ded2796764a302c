/*
 * Shows the diligence chart: a spinner chooses seven days, four weeks or twelve months, and each
 * selection recomputes the data source and rebuilds a row of beam cells in the grid. onAttach must
 * run before the view is built, because it stores the host activity, which the adapter and the
 * inflater need. It also reads the data source from the activity's intent and fills the static
 * label arrays. Each beam receives its own duration, its neighbours' durations (-1 where there is
 * no neighbour) and the sum of the selected array.
 */
package com.meltavex.meltavex2.ui.statistics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.meltavex.meltavex2.R;

/**
 * A fragment representing diligence view data
 */
public class BYStatisticsDiligenceFragment extends Fragment {
	/**
	 * Cell width in pixels, passed straight into the layout params.
	 */
	private final static int BOX_WIDTH = 350;
	
	private BYStatisticsActivity activity = null;
			
	private TextView headLine;
	private BYVerticalTextView yAxisText;

	private BYStatisticsDiligenceDataSource dataSource;

	/**
	 * Static, so all instances share the label arrays. They are refreshed from the activity on
	 * each attach.
	 */
	private static String[] day, month, year;
	
	// ----- public methods ---------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	// ----- methods of superclass Fragment -----------------------------------
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		
		View contentView = inflater.inflate(R.layout.contentview_statistics_success_and_diligence, container, false);
		
		headLine = contentView.findViewById(R.id.statistics_summary_owner);
		headLine.setText(R.string.statistics_diligence);

		yAxisText = (BYVerticalTextView) contentView.findViewById(R.id.statistics_text_y_axis);
		yAxisText.setText(R.string.learning_duratioin);

		initializesTimeIntervalSpinner(contentView);

		return contentView;
	}
	
	// ----- private helper methods -----------------------------------
	private void initializesTimeIntervalSpinner(View contentView) {
	    Spinner spinner = (Spinner) contentView.findViewById(R.id.statistics_period_spinner);
	    
	    spinner.setAdapter(initializeTimeIntervalArrayAdapter());
	    
	    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// The spinner's parent is passed on as the view in which the statistics grid
					// is looked up, so the grid must be a descendant of that parent.
					updateUI(parent.getParent(), position);
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
	}
	
	private void updateUI(final ViewParent contentView, final int selectedItem) {
		
		// Recomputing here reloads the history from storage on every spinner selection, not only
		// once per screen.
		dataSource.calculateData();
				
		int numberOfCells = 0;
		final String[] placeholder;
		
		long[] dataSet ;
		
		// map from dropdown menu selected item to section in statistics menu
		switch (selectedItem) {
			case 0:
				// 7 Days
				numberOfCells = 7;
				placeholder = day;
				dataSet = dataSource.getSevenDaysDuration();
				break;
				
			case 1:
				// 4 Weeks
				numberOfCells = 4;
				// The week option uses the labels that the activity returns from getWeeks.
				placeholder = month;
				dataSet = dataSource.getFourWeeksDuration();
				break;
				
			case 2:
				// 12 Month
				numberOfCells = 12;
				placeholder = year; 
				dataSet = dataSource.getAnnualSurveyDuration();
				break;
			default:
				placeholder = null; 
				dataSet = null;
		}
		    	
	  	showLineDiagramm(placeholder, dataSet, numberOfCells, contentView);
	}
	
	private void showLineDiagramm(String boxLabel[], long boxValuesDuration[], int numberOfBoxes, ViewParent contentView) {
		
		// bind grid container
		LinearLayout grid = ((View) contentView).findViewById(R.id.statistics_grid);
		
		// remove all previous line diagram cells and label
		grid.removeAllViews();
		
		// get layout inflater
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The total spans the whole array. It equals the sum of the displayed cells because each
		// selected array's length matches numberOfCells.
		long sumDuration = 0;
		
		for (int i = 0; i < boxValuesDuration.length ; i++) {
			sumDuration +=boxValuesDuration[i];
		}
		
		for (int i = 0; i < numberOfBoxes; i++) {
			// instantiate single line diagram cell
			final View view = inflater.inflate(R.layout.contentview_statistics_diligence_single_block, null);

			view.setLayoutParams( new RelativeLayout.LayoutParams(BOX_WIDTH, ViewGroup.LayoutParams.MATCH_PARENT));

			// add instantiated line diagram cell to grid container
			grid.addView(view);
			
			// bind canvas view and text view
			BYStatisticsBeamViewDiligence beam = view.findViewById(R.id.statistics_diligence_canvas_view_duration);
			TextView textview = view.findViewById(R.id.statistics_diligence_textview);
		
		
			// Middle cells get both neighbours. The last cell gets -1 for the next value and the
			// first cell gets -1 for the previous one. For example, with 7 cells, cell 0 gets (-1,
			// v0, v1) and cell 6 gets (v5, v6, -1).
			if ((i-1>= 0) && (i+1<numberOfBoxes)) {
				beam.setValues(boxValuesDuration[i - 1], boxValuesDuration[i], boxValuesDuration[i + 1], sumDuration);
			}else if ((i-1>= 0) && (i+1==numberOfBoxes)) {
				beam.setValues(boxValuesDuration[i - 1], boxValuesDuration[i], -1, sumDuration);
			} else if ((i-1<0)){
				beam.setValues(-1, boxValuesDuration[i], boxValuesDuration[i + 1], sumDuration);  
			}
					
			// The label array must hold at least numberOfBoxes entries.
			textview.setText(""+boxLabel[i]);
		}
	}

	private ArrayAdapter<CharSequence> initializeTimeIntervalArrayAdapter() {
		// The activity is used as the context here, so this only works once onAttach has run.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity, R.array.period_array2, android.R.layout.simple_spinner_item);
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    
		return adapter;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host activity to be a BYStatisticsActivity.
		this.activity = (BYStatisticsActivity)activity;
		Intent intent = activity.getIntent();
		// The key must match the extra name under which the data source was put into the intent.
		dataSource = (BYStatisticsDiligenceDataSource) intent.getSerializableExtra("DILIGENCE_DATASOURCE");
		year = BYStatisticsActivity.getYear();
		month = BYStatisticsActivity.getWeeks();
		day = BYStatisticsActivity.getSevenDays();
	}
}
