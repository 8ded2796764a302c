package com.meltavex.meltavex2.ui.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * ImageSpan whose drawable is centred on the text line instead of sitting on the baseline.
 */
public class VerticalImageSpan extends ImageSpan {

    public VerticalImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetrics) {
        Rect bounds = getDrawable().getBounds();
        if (fontMetrics != null) {
            Paint.FontMetricsInt paintMetrics = paint.getFontMetricsInt();
            int fontHeight = paintMetrics.descent - paintMetrics.ascent;
            int drawableHeight = bounds.bottom - bounds.top;
            // The line grows evenly above and below when the drawable is taller than the font.
            int centerY = paintMetrics.ascent + fontHeight / 2;
            fontMetrics.ascent = Math.min(paintMetrics.ascent, centerY - drawableHeight / 2);
            fontMetrics.descent = Math.max(paintMetrics.descent, centerY + drawableHeight / 2);
            fontMetrics.top = fontMetrics.ascent;
            fontMetrics.bottom = fontMetrics.descent;
        }
        return bounds.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt paintMetrics = paint.getFontMetricsInt();
        // y is the baseline: the centre of the font's glyph box lies at y + (ascent + descent) / 2.
        int centerY = y + (paintMetrics.ascent + paintMetrics.descent) / 2;
        int transY = centerY - (drawable.getBounds().bottom - drawable.getBounds().top) / 2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
