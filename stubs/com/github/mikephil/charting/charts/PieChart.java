/*
 * Stands in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which Maven Central does not
 * serve. Only the members the app calls are present; this view draws the slices itself.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.Locale;

/**
 * A pie chart view. Each entry of the data set becomes a slice whose angle is its share of the
 * value sum, drawn clockwise from the top in the data set's colours. Over the slices it draws the
 * translucent circle, the hole and the centre text; the legend (slice colours and the data set
 * label) along the bottom and the description in the bottom-right corner while they are enabled.
 * With touch enabled, dragging rotates the pie; clicks reach the OnClickListener either way.
 * animateXY grows the radius (x) and unfolds the slices (y) over the given durations.
 */
public class PieChart extends View {

    private static final int TRANSPARENT_CIRCLE_ALPHA = 105;

    private PieData data;
    /** Sweep of each slice in degrees, computed by setData and notifyDataSetChanged. */
    private float[] drawAngles;

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint transparentCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint descriptionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint centerTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBox = new RectF();

    private float holeRadiusPercent = 50f;
    private float transparentCircleRadiusPercent = 55f;
    private CharSequence centerText = "";
    private boolean drawCenterText = true;
    private float centerTextRadiusPercent = 100f;
    private Description description = new Description();
    private final Legend legend = new Legend();
    private float extraLeft, extraTop, extraRight, extraBottom;

    private boolean touchEnabled = true;
    private float rotationAngle = 270f;
    private float touchStartAngle;
    private float phaseX = 1f;
    private float phaseY = 1f;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        holePaint.setColor(Color.WHITE);
        transparentCirclePaint.setColor(Color.WHITE);
        transparentCirclePaint.setAlpha(TRANSPARENT_CIRCLE_ALPHA);
        valuePaint.setColor(Color.WHITE);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTextSize(dp(13f));
        descriptionPaint.setColor(Color.BLACK);
        descriptionPaint.setTextAlign(Paint.Align.RIGHT);
        descriptionPaint.setTextSize(dp(8f));
        centerTextPaint.setColor(Color.BLACK);
        centerTextPaint.setTextSize(dp(12f));
    }

    public void setData(PieData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public PieData getData() {
        return data;
    }

    /** Recomputes the slice angles from the data; call after the data changed. */
    public void notifyDataSetChanged() {
        PieDataSet set = data == null ? null : data.getDataSet();
        if (set == null) {
            drawAngles = null;
        } else {
            float sum = data.getValueSum();
            drawAngles = new float[set.getEntryCount()];
            for (int i = 0; i < drawAngles.length; i++) {
                drawAngles[i] = sum > 0f ? set.getEntryForIndex(i).getValue() / sum * 360f : 0f;
            }
        }
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setHoleColor(int color) {
        holePaint.setColor(color);
        invalidate();
    }

    /** Hole radius in percent of the pie radius; 0 draws no hole. */
    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
        invalidate();
    }

    /** Radius of the translucent ring around the hole, in percent; at or below the hole none. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadiusPercent = percent;
        invalidate();
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    public void setCenterTextTypeface(Typeface typeface) {
        centerTextPaint.setTypeface(typeface);
        invalidate();
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
        invalidate();
    }

    /** Width of the centre text box in percent of the hole diameter. */
    public void setCenterTextRadiusPercent(float percent) {
        centerTextRadiusPercent = percent;
        invalidate();
    }

    public void setDescription(Description description) {
        this.description = description;
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    /** Extra space around the pie, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraLeft = left;
        extraTop = top;
        extraRight = right;
        extraBottom = bottom;
        invalidate();
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        animatePhase(durationMillisX, true);
        animatePhase(durationMillisY, false);
    }

    private void animatePhase(int durationMillis, final boolean x) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(animation -> {
            float phase = (Float) animation.getAnimatedValue();
            if (x) {
                phaseX = phase;
            } else {
                phaseY = phase;
            }
            invalidate();
        });
        animator.start();
    }

    /**
     * Touch here only rotates the pie. A tap highlights no slice, and the rotation stops as soon
     * as the finger lifts. MPAndroidChart by default highlights a tapped slice and lets a fling
     * keep the pie turning with deceleration.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        if (!touchEnabled || drawAngles == null) {
            return handled;
        }
        float angle = angleTo(event.getX(), event.getY());
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchStartAngle = angle - rotationAngle;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            rotationAngle = (angle - touchStartAngle + 360f) % 360f;
            invalidate();
        }
        return true;
    }

    private float angleTo(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PieDataSet set = data == null ? null : data.getDataSet();
        if (set == null || drawAngles == null) {
            return;
        }
        float legendHeight = legend.isEnabled() ? dp(20f) : 0f;
        float left = getPaddingLeft() + dp(extraLeft);
        float top = getPaddingTop() + dp(extraTop);
        float right = getWidth() - getPaddingRight() - dp(extraRight);
        float bottom = getHeight() - getPaddingBottom() - dp(extraBottom) - legendHeight;
        float radius = Math.min(right - left, bottom - top) / 2f * phaseX;
        if (radius > 0f) {
            float cx = (left + right) / 2f;
            float cy = (top + bottom) / 2f;
            drawSlices(canvas, set, cx, cy, radius);
            drawHole(canvas, cx, cy, radius);
            drawCenterText(canvas, cx, cy, radius);
        }
        if (legend.isEnabled()) {
            drawLegend(canvas, set, getHeight() - getPaddingBottom() - legendHeight / 2f);
        }
        if (description != null && description.isEnabled() && !TextUtils.isEmpty(description.getText())) {
            canvas.drawText(description.getText(), getWidth() - getPaddingRight() - dp(5f),
                    getHeight() - getPaddingBottom() - dp(5f), descriptionPaint);
        }
    }

    private void drawSlices(Canvas canvas, PieDataSet set, float cx, float cy, float radius) {
        circleBox.set(cx - radius, cy - radius, cx + radius, cy + radius);
        int visibleSlices = 0;
        for (float angle : drawAngles) {
            if (angle > 0f) {
                visibleSlices++;
            }
        }
        // The gap is the slice space measured along the outer edge.
        float gap = visibleSlices > 1 ? (float) Math.toDegrees(dp(set.getSliceSpace()) / radius) : 0f;
        float valueRadius = holeRadiusPercent > 0f ? radius * (1f + holeRadiusPercent / 100f) / 2f : radius * 0.7f;
        float start = rotationAngle;
        for (int i = 0; i < drawAngles.length; i++) {
            float sweep = drawAngles[i] * phaseY;
            if (sweep > 0f && sweep > gap) {
                slicePaint.setColor(set.getColor(i));
                canvas.drawArc(circleBox, start + gap / 2f, sweep - gap, true, slicePaint);
                // Only the entry values are written on the slices, with no entry labels, unlike
                // MPAndroidChart, which draws entry labels by default.
                if (set.isDrawValuesEnabled()) {
                    double middle = Math.toRadians(start + sweep / 2f);
                    canvas.drawText(String.format(Locale.getDefault(), "%.1f", set.getEntryForIndex(i).getValue()),
                            cx + (float) Math.cos(middle) * valueRadius,
                            cy + (float) Math.sin(middle) * valueRadius, valuePaint);
                }
            }
            start += sweep;
        }
    }

    private void drawHole(Canvas canvas, float cx, float cy, float radius) {
        if (holeRadiusPercent <= 0f) {
            return;
        }
        if (transparentCircleRadiusPercent > holeRadiusPercent) {
            canvas.drawCircle(cx, cy, radius * transparentCircleRadiusPercent / 100f, transparentCirclePaint);
        }
        canvas.drawCircle(cx, cy, radius * holeRadiusPercent / 100f, holePaint);
    }

    private void drawCenterText(Canvas canvas, float cx, float cy, float radius) {
        if (!drawCenterText || centerText.length() == 0) {
            return;
        }
        float innerRadius = holeRadiusPercent > 0f ? radius * holeRadiusPercent / 100f : radius;
        int width = (int) (2f * innerRadius * centerTextRadiusPercent / 100f);
        if (width <= 0) {
            return;
        }
        StaticLayout layout = StaticLayout.Builder.obtain(centerText, 0, centerText.length(), centerTextPaint, width)
                .setAlignment(Layout.Alignment.ALIGN_CENTER)
                .build();
        canvas.save();
        canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
        layout.draw(canvas);
        canvas.restore();
    }

    /**
     * Draws a coloured square for each entry and then only the data set label. MPAndroidChart's
     * pie legend also writes each entry's label beside its square.
     */
    private void drawLegend(Canvas canvas, PieDataSet set, float centerY) {
        float size = dp(8f);
        float x = getPaddingLeft() + dp(5f);
        for (int i = 0; i < set.getEntryCount(); i++) {
            slicePaint.setColor(set.getColor(i));
            canvas.drawRect(x, centerY - size / 2f, x + size, centerY + size / 2f, slicePaint);
            x += size + dp(6f);
        }
        if (!TextUtils.isEmpty(set.getLabel())) {
            descriptionPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(set.getLabel(), x, centerY + descriptionPaint.getTextSize() / 2f, descriptionPaint);
            descriptionPaint.setTextAlign(Paint.Align.RIGHT);
        }
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
