/*
 * Draws one point of a time-series line: a dot for the current period's study seconds at a height
 * scaled against a total, a duration label above it, and half-segments towards the previous and
 * next periods' heights that stop at the view's edges. setValues supplies the three values in
 * seconds and the total, with -1 marking a missing neighbour, and must be called before drawing.
 * onDraw positions currentPoint first because the line helpers read that field. The helpers
 * compute lastPoint and nextPoint themselves at the same centre x.
 */
package com.meltavex.meltavex2.ui.statistics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.meltavex.meltavex2.R;

import java.util.concurrent.TimeUnit;

public class BYStatisticsBeamViewDiligence extends View {
    private boolean isInitialized = false;
    private Rect boundsText = new Rect();
    private float diliganceSecondsLast;
    private float diliganceSecondsCurrent;
    private float diliganceSecondsNext;
    private float diliganceTotal;
    /**
     * Filled by the line helpers on each draw; null until a segment towards that neighbour has
     * been drawn.
     */
    private Point lastPoint = null;
    private Point currentPoint = null;
    private Point nextPoint = null;

    public BYStatisticsBeamViewDiligence(Context context) {
        super(context);
    }

    public BYStatisticsBeamViewDiligence(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BYStatisticsBeamViewDiligence(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setValues(
        long diliganceLast,
        long diliganceCurrent,
        long diliganceNext,
        long diliganceTotal){
        this.diliganceSecondsLast = diliganceLast;
        this.diliganceSecondsCurrent = diliganceCurrent;
        this.diliganceSecondsNext = diliganceNext;
        this.diliganceTotal = diliganceTotal;
        isInitialized = true;
        // Created here so the zero branch of onDraw has a point to write into.
        currentPoint = new Point();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!isInitialized) return;

        {
            if (diliganceSecondsCurrent != 0) {
                String borderValue = diliganceSecondsCurrent + "";
                Paint textPaint = createTextField();
                // Measures only the first two characters of the float text.
                textPaint.getTextBounds(borderValue, 0, 2, boundsText);
                currentPoint = calculatePositionOfPoint(canvas, diliganceSecondsCurrent);
                canvas.drawCircle(currentPoint.x, currentPoint.y, 10, createCircle());
                drawLineBetweenPoints(canvas, currentPoint);
                // The label is centred on the dot, 30 pixels above it.
                canvas.drawText(convertFromMillisToMinutes(), currentPoint.x, currentPoint.y - 30, textPaint);
            } else {
                // A zero value is drawn as a smaller dot at the bottom centre with no label, and
                // the lines still connect to the neighbours.
                currentPoint.x = canvas.getClipBounds().centerX();
                currentPoint.y = canvas.getClipBounds().height();
                canvas.drawCircle(currentPoint.x, currentPoint.y, 5, createCircle());
                drawLineBetweenPoints(canvas, currentPoint);
            }
        }
    }

    /**
     * Splits the stored value, as seconds, into hours, minutes below 60 and seconds below 60.
     * Example: 3725 gives 1, 2 and 5, shown as 01:02:05.
     */
    private String convertFromMillisToMinutes(){

        final long totalSeconds = (long) diliganceSecondsCurrent;

        final long seconds = TimeUnit.SECONDS.toSeconds(totalSeconds) % 60;
        final long minutes = TimeUnit.SECONDS.toMinutes(totalSeconds) % 60;
        final long hours = TimeUnit.SECONDS.toHours(totalSeconds);

        String time = buildDateToShow(hours, minutes, seconds);

        return time;
    }

    /**
     * Hours appear only when positive and are zero-padded below 10, so 65 seconds shows as 01:05
     * and 36000 as 10:00:00; minutes and seconds are always two digits.
     */
    private String buildDateToShow(long hours, long minutes, long seconds){
        String timeToShow ="";
        if(hours > 0){
            if(hours >= 10){
                timeToShow += hours+":";
            }else{
                timeToShow += "0"+hours+":";
            }
        }
        if(minutes > 0){
            if(minutes >= 10){
                timeToShow += minutes+":";
            }else{
                timeToShow += "0"+minutes+":";
            }
        }else{
            timeToShow += "00:";
        }
        if(seconds > 0){
            if(seconds >= 10){
                timeToShow += seconds;
            }else{
                timeToShow += "0"+seconds;
            }
        }else{
            timeToShow += "00";
        }
        return timeToShow;
    }

    private void drawLineBetweenPoints(Canvas canvas,Point currentPoint){
        Paint linePainter = new Paint();
        linePainter.setColor(getResources().getColor(R.color.StatisticsDiligenceLineColor));
        linePainter.setStrokeWidth(5.0f);
        linePainter.setAntiAlias(true);

        // A last value of -1 means no previous period, so only the right half-segment is drawn; -1
        // for next draws only the left half; otherwise both are drawn.
        if(diliganceSecondsLast == -1){
            drawLineBetweenCurrentAndNextPoint(canvas,linePainter);
        }else if(diliganceSecondsNext == -1){
            drawLineBetweenLastAndCurrentPoint(canvas,linePainter);
        }else{
            drawLineBetweenLastAndCurrentPoint(canvas,linePainter);
            drawLineBetweenCurrentAndNextPoint(canvas,linePainter);
        }
    }

    /**
     * The segment ends at the view's right edge. Its end y is offset from currentPoint.y by
     * currentPoint.x times the slope, so it lands halfway towards the next point's height.
     */
    private void drawLineBetweenCurrentAndNextPoint(Canvas canvas, Paint linePainer){
        nextPoint = calculatePositionOfPoint(canvas,diliganceSecondsNext);
        final float gradientAbs = calculateGradientAbs(false,canvas);
        final float widthOfGradient = currentPoint.x * gradientAbs;

        if (currentPoint.y <= nextPoint.y) {
            canvas.drawLine(currentPoint.x, currentPoint.y, getWidth(), currentPoint.y + widthOfGradient , linePainer);
        } else {
            canvas.drawLine(currentPoint.x, currentPoint.y, getWidth(), currentPoint.y - widthOfGradient, linePainer);
        }
    }

    /**
     * lastFlag picks the previous neighbour, otherwise the next; both callers compute the matching
     * point before calling this.
     */
    private float calculateGradientAbs(boolean lastFlag,Canvas canvas){
        float gradientCurrent = lastFlag ?
                calculateGradient(
                        calculateDelatX(currentPoint.x,lastPoint.x),
                        calculateDeltaY(canvas,currentPoint.y,lastPoint.y)):
                calculateGradient(
                        calculateDelatX(currentPoint.x,nextPoint.x),
                        calculateDeltaY(canvas,currentPoint.y, nextPoint.y));

        return Math.abs(gradientCurrent);
    }

    /**
     * Mirror of the right half: starts at x 0 at the height midway between the two points and ends
     * at the dot. Example: width 200, last y 100, current y 300 gives slope 200/200 = 1 and an
     * offset of 100 times 1, so the line starts at y 200.
     */
    private void drawLineBetweenLastAndCurrentPoint(Canvas canvas, Paint linePainer){
        lastPoint = calculatePositionOfPoint(canvas,diliganceSecondsLast);
        final float gradientAbs = calculateGradientAbs(true,canvas);
        final float widthOfGradient = currentPoint.x * gradientAbs;

        if (lastPoint.y <= currentPoint.y) {
            canvas.drawLine(0, lastPoint.y + widthOfGradient, currentPoint.x, currentPoint.y, linePainer);
        } else {
            canvas.drawLine(0, lastPoint.y - widthOfGradient, currentPoint.x, currentPoint.y, linePainer);
        }
    }

    /**
     * The view height cancels out, leaving yLast minus yCurrent; callers take the absolute value,
     * so only its size matters.
     */
    private float calculateDeltaY(Canvas canvas,float yLast,float yCurrent){
        final int viewY = canvas.getClipBounds().height();
        final float positionLast = viewY - yCurrent;
        final float positionCurrent = viewY - yLast;
        final float deltaY = positionLast - positionCurrent;
        return deltaY;
    }

    private Paint createCircle(){
        Paint circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(getResources().getColor(R.color.StatisticsDiligenceLineColor));
        return circlePaint;
    }

    private Paint createTextField(){

        Paint textFieldPainter = new Paint();
        textFieldPainter.setColor(Color.BLACK);
        textFieldPainter.setTextSize(getResources().getDimensionPixelSize
                (R.dimen.success_statistics_font_size));
        // Centre alignment makes the label's x the dot's x.
        textFieldPainter.setTextAlign(Paint.Align.CENTER);
        textFieldPainter.measureText("" + diliganceSecondsCurrent);

        return textFieldPainter;
    }

    /**
     * Height is the value's share of the total times the clip height, at least 1 pixel, so a point
     * never sits on the bottom edge; the negated test also maps NaN, as from a zero total, to 1.
     * Example: 300 of 1200 seconds on a 400 pixel view gives 100, so y is 300. A point at the very
     * top is pushed down by 15 percent, computed in integers, so 400 gives 60 but heights under
     * 100 give 0.
     */
    private Point calculatePositionOfPoint(Canvas canvas,float diligence){
        Point point = new Point();
        final int heightOfCanvas = canvas.getClipBounds().height();

        float heightOfCurrentScore = (diligence/diliganceTotal) * heightOfCanvas;
        if(!(heightOfCurrentScore >= 1)) heightOfCurrentScore = 1;

        point.x = canvas.getClipBounds().centerX();
        point.y = heightOfCanvas - (int)heightOfCurrentScore;

        if(point.y == 0){
            point.y += ((heightOfCanvas/100)*15);
        }

        return point;

    }

    /**
     * Always returns the view width, the distance between neighbouring centres. Both arguments
     * are ignored.
     */
    private float calculateDelatX(float currentX, float x){
        return getWidth();
    }

    private float calculateGradient(float deltaX, float deltaY) {
        float gradient = deltaY / deltaX;
        return gradient;
    }
}
