/*
 * A vertical ScrollView that adds no behaviour of its own; each constructor only passes its
 * arguments on to ScrollView, so it scrolls exactly like a plain ScrollView.
 */
package com.meltavex.meltavex2.ui.statistics;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Vertical scroller around the prospect grid (contentview_statistics_prospect,
 * statistics_grid_scroller).
 */
public class BYStatisticsVerticalScroller extends ScrollView {

    public BYStatisticsVerticalScroller(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this (Context, AttributeSet) constructor when the view is declared in
     * XML.
     */
    public BYStatisticsVerticalScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BYStatisticsVerticalScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
