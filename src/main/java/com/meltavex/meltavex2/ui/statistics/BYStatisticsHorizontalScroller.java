package com.meltavex.meltavex2.ui.statistics;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroller around the bar grid of the success and diligence statistics
 * (contentview_statistics_success_and_diligence, statistics_grid_scroller).
 */
public class BYStatisticsHorizontalScroller extends HorizontalScrollView {

    public BYStatisticsHorizontalScroller(Context context) {
        super(context);
    }

    public BYStatisticsHorizontalScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BYStatisticsHorizontalScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
