/*
 * Draws one vertical bar whose height is a score's share of a maximum, with the score as an
 * integer label centred above it. setValues must be called before any drawing; until then onDraw
 * draws nothing, and a zero score also leaves the view empty.
 */
package com.meltavex.meltavex2.ui.statistics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.meltavex.meltavex2.R;

import java.util.Random;

public class BYStatisticsBeamView extends View {

    private float beamValue;            // Score input parameter

    private float beamSum;              // Max score input parameter

    /**
     * RIGHT insets the bar's left edge by margin, LEFT insets its right edge by margin, and
     * NO_MARGIN insets both sides by half of margin.
     */
    private BYStatisticsActivity.MARGIN marginPosition;

    private boolean isInitialized = false;

    private Paint boxColor;

    private Rect boundsText;

    private static final Random rand = new Random(System.currentTimeMillis());

    private final static int margin = 20;

    public BYStatisticsBeamView(Context context) {
        super(context);
    }

    public BYStatisticsBeamView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BYStatisticsBeamView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setValues(float currentBeamValue,
                          float sumOfAllCounts,
                          Paint boxColor,
                          BYStatisticsActivity.MARGIN marginPosition){
        this.beamValue = currentBeamValue;
        this.beamSum = sumOfAllCounts;
        this.boxColor = boxColor;
        this.marginPosition = marginPosition;
        isInitialized = true;
        boundsText = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(!isInitialized) return;

        if(beamValue != 0){

            // The label truncates the score, so 5.7 shows as 5.
            String textToShow = ""+(int)beamValue;
            Paint font = createTextPaint();
            font.getTextBounds(textToShow,0,textToShow.length(),boundsText);
            Rect beam = calculateBounds(canvas);

            canvas.drawRect(beam,boxColor);
            // The label is centred over the bar with its baseline margin pixels above the bar's
            // top.
            canvas.drawText(textToShow,beam.left+beam.width()/2 - boundsText.width()/2, beam.top-margin,font);
        }
    }

    private Paint createTextPaint(){

        Paint textFieldPainter = new Paint();
        textFieldPainter.setColor(Color.BLACK);
        textFieldPainter.setTextSize(getResources().getDimensionPixelSize
                (R.dimen.success_statistics_font_size));
        textFieldPainter.setTextAlign(Paint.Align.LEFT);
        textFieldPainter.setAntiAlias(true);

        return textFieldPainter;
    }

    /**
     * The drawable height is the clip height minus 40 and the label height, so even a full bar
     * leaves room for its label. Example: clip height 400, label height 20, score 5 of 20 gives
     * 0.25 times 340 = 85, so the bar spans y 315 to 400 and the label baseline sits at 295.
     */
    private Rect calculateBounds(Canvas canvas){
        Rect rect = new Rect();
            /* Calculation information for box */
        int heightOfCanvas = canvas.getClipBounds().height()-40-boundsText.height();

            /* Calculating relative to scores */
        float scaledHeineOfCanvas = (beamValue/beamSum)*heightOfCanvas;

        int widthOfCanvas = canvas.getClipBounds().width();

        switch(marginPosition){
            case RIGHT:rect.left = margin;rect.right = widthOfCanvas;break;
            case LEFT:rect.left = 0;rect.right = widthOfCanvas-margin;break;
            case NO_MARGIN:rect.left = margin/2;rect.right = widthOfCanvas-margin/2;break;
        }

            /* Find the place where draw the bar */
        rect.top = (int)(canvas.getClipBounds().height()-scaledHeineOfCanvas);

            /* Fill below */
        rect.bottom = canvas.getClipBounds().height();

        return rect;
    }

}
