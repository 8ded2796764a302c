/*
 * Draws one drawable itself and supports panning and pinch-zoom, sized to the window's visible
 * display frame measured when the view is built. Until the user drags or pinches, every draw
 * refits the image to the screen, allowing at most a fivefold upscale, and centers it. After that,
 * drags move the translation and pinches change scaleFactor between the fit scale and 10. onDraw
 * clamps the translation and centers any axis on which the scaled image is no larger than the
 * view. A single tap outside a pinch calls every registered finish handler. The scale and the
 * custom-scale flag are saved, while the translation is recentered on restore.
 */
package com.meltavex.meltavex2.ui.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.meltavex.meltavex2.ui.interfaces.BYActionHandler;

import java.util.Collection;
import java.util.LinkedList;

public class BYImageView extends AppCompatImageView {

    private static final String KEY_SCALEFACOR = BYImageView.class.getSimpleName() + "_scaleFactor";
    private static final String KEY_CUSTOMSCALE = BYImageView.class.getSimpleName() + "_customScale";

    /**
     * MAX_INIT_UPSCALE caps only the automatic fit, and MAX_UPSCALE caps pinch zoom.
     */
    private static final float MAX_INIT_UPSCALE = 5;
    private static final float MAX_UPSCALE = 10;
    /**
     * Measured once in the constructor from the visible display frame; being final, they never
     * change for this instance.
     */
    private final double viewWidth;
    private final double viewHeight;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private Drawable drawable;
    /**
     * Null until setDrawable runs; the fit and centering methods return early while they are null.
     */
    private Integer drawableWidth;
    private Integer drawableHeight;
    private float scaleFactor;
    /**
     * The fit scale, which is also the lowest value pinch zoom may reach.
     */
    private float maxDownScale;
    private int activePointerId = INVALID_POINTER_ID;
    /**
     * Once customScale or customTranslation is set, onDraw stops refitting and recentering on
     * every frame.
     */
    private boolean customScale = false;
    /**
     * Set when a move arrives during a scale gesture and cleared on ACTION_UP; it keeps the tap
     * after a pinch from calling finish.
     */
    private boolean pinching = false;
    private boolean customTranslation = false;
    private float translationX;
    private float translationY;
    private float lastTouchX;
    private float lastTouchY;
    private final Collection<BYActionHandler> finishActionHandler = new LinkedList<>();

    private static final int INVALID_POINTER_ID = -1;

    public BYImageView(Context context) {
        this(context, null, 0);
    }

    public BYImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BYImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        scaleDetector = new ScaleGestureDetector(context, new BYScaleListener());
        gestureDetector = new GestureDetector(context, new BYGestureListener());

        Rect rect = new Rect();
        getWindowVisibleDisplayFrame(rect);
        viewWidth = rect.width();
        viewHeight = rect.height();
    }

    /**
     * Bounds are set to the intrinsic size, so the canvas scale in onDraw alone determines the
     * drawn size.
     */
    public void setDrawable(Drawable drawable) {

        setBackgroundColor(Color.TRANSPARENT);

        this.drawable = drawable;
        drawableWidth = this.drawable.getIntrinsicWidth();
        drawableHeight = this.drawable.getIntrinsicHeight();
        this.drawable.setBounds(0, 0, drawableWidth, drawableHeight);

        scaleFullscreen();

        setLayoutParams(new LinearLayout.LayoutParams((int) viewWidth, (int) viewHeight));
    }

    private void scaleFullscreen() {
        if (drawableWidth == null || drawableHeight == null) {
            return;
        }

        // For a 1080x1920 view and a 2160x1000 image, widthScale is 0.5 and heightScale is 1.92,
        // so the fit is 0.5. A 100x100 image gives 10.8 and 19.2, which is capped to 5. A side of
        // zero counts as scale 1.
        float widthScale = (drawableWidth != 0) ? (float) viewWidth / drawableWidth : 1;
        float heightScale = (drawableHeight != 0) ? (float) viewHeight / drawableHeight : 1;

        maxDownScale = scaleFactor = Math.min(Math.min(widthScale, heightScale), MAX_INIT_UPSCALE);
    }

    private void translateCenter() {
        translateXCenter();
        translateYCenter();
    }

    private void translateXCenter() {
        if (drawableWidth == null) {
            return;
        }

        // The left offset that centers the scaled width; a 2160-wide image at 0.5 in a 1080 view
        // gives 540 - 540 = 0.
        translationX = (float) (viewWidth / 2 - ((drawableWidth * scaleFactor) / 2));
    }

    private void translateYCenter() {
        if (drawableHeight == null) {
            return;
        }

        translationY = (float) (viewHeight / 2 - ((drawableHeight * scaleFactor) / 2));
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putFloat(KEY_SCALEFACOR, scaleFactor);
        bundle.putBoolean(KEY_CUSTOMSCALE, customScale);
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {

        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // Restores only when both keys are present. translateCenter then uses the restored
            // scale, or does nothing if no drawable is set yet.
            if (bundle.containsKey(KEY_SCALEFACOR) && bundle.containsKey(KEY_CUSTOMSCALE)) {
                scaleFactor = bundle.getFloat(KEY_SCALEFACOR);
                customScale = bundle.getBoolean(KEY_CUSTOMSCALE);
                translateCenter();
            }
            super.onRestoreInstanceState(bundle.getParcelable("instanceState"));
            return;
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Both detectors see every event before the pan handling below.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);

        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {

                final float x = event.getX();
                final float y = event.getY();
                lastTouchX = x;
                lastTouchY = y;
                activePointerId = event.getPointerId(0);

                break;
            }
            case MotionEvent.ACTION_MOVE: {

                // Any move, even a tiny one during a tap, turns off automatic refitting in onDraw.
                if (!customTranslation)
                    customTranslation = true;

                final int pointerIndex = event.findPointerIndex(activePointerId);
                final float x = event.getX(pointerIndex);
                final float y = event.getY(pointerIndex);

                // During a pinch, finger motion does not pan, but the last position is still
                // updated so panning resumes without a jump.
                if (!scaleDetector.isInProgress()) {

                    final float dX = x - lastTouchX;
                    final float dY = y - lastTouchY;

                    translationX += dX;
                    translationY += dY;

                    invalidate();
                } else {
                    pinching = true;
                }

                lastTouchX = x;
                lastTouchY = y;

                break;
            }
            case MotionEvent.ACTION_UP: {

                pinching = false;
                activePointerId = INVALID_POINTER_ID;
                break;
            }
            case MotionEvent.ACTION_CANCEL: {

                activePointerId = INVALID_POINTER_ID;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {

                // If the lifted pointer was the tracked one, tracking switches to the other of the
                // first two pointers, and the last position is reset so the next move delta is
                // measured from it.
                final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK)
                        >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = event.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    final int newPointerIndex = (pointerIndex == 0) ? 1 : 0;
                    lastTouchX = event.getX(newPointerIndex);
                    lastTouchY = event.getY(newPointerIndex);
                    activePointerId = event.getPointerId(newPointerIndex);
                }
                break;
            }
        }
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (this.drawable == null)
            return;

        canvas.drawColor(Color.TRANSPARENT);

        if (!customScale && !customTranslation) {
            scaleFullscreen();
            translateCenter();
        }

        canvas.save();

        // Clamping example: with a 1080 view and a 2160-wide image, maxDx is -1080. A translationX
        // of -1500 becomes -1080, keeping the right edge at the view edge, and any positive
        // translationX becomes 0, keeping the left edge there.
        float imageWidth = drawableWidth * scaleFactor;
        float imageHeight = drawableHeight * scaleFactor;
        float maxDx = (float) (viewWidth - imageWidth);
        float maxDy = (float) (viewHeight - imageHeight);

        if (translationX < 0) {
            if (Math.abs(translationX) > Math.abs(maxDx)) {
                translationX = maxDx;
            }
        } else if (translationX > maxDx) {
            translationX = 0;
        }

        if (translationY < 0) {
            if (Math.abs(translationY) > Math.abs(maxDy)) {
                translationY = maxDy;
            }
        } else if (translationY > maxDy) {
            translationY = 0;
        }

        // center, if image is too small
        if (viewWidth >= Math.floor(imageWidth)) {
            translateXCenter();
        }

        if (viewHeight >= Math.floor(imageHeight)) {
            translateYCenter();
        }

        // Translating before scaling keeps the translation in screen pixels while the drawable is
        // drawn in its own intrinsic coordinates.
        canvas.translate(translationX, translationY);
        canvas.scale(scaleFactor, scaleFactor);

        drawable.draw(canvas);

        canvas.restore();
    }

    private class BYGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (!pinching) {
                finish();
                return true;
            }
            return super.onSingleTapUp(e);
        }

    }

    /**
     * Multiplies the scale by the detector's step and clamps it; 0.5 times 1.1 gives 0.55. Each
     * event also nudges the translation by 4 px, up-left when zooming in and down-right when
     * zooming out, and onDraw clamps the result.
     */
    private class BYScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            if (!customScale) {
                customScale = true;
            }

            float detectorScaleFactor = detector.getScaleFactor();

            scaleFactor *= detectorScaleFactor;
            scaleFactor = Math.max(maxDownScale, Math.min(scaleFactor, MAX_UPSCALE));

            int translateBy = ((detectorScaleFactor >= 1) ? -4 : 4);

            translationX += translateBy;
            translationY += translateBy;

            invalidate();

            return true;
        }

    }

    /**
     * Handlers run in registration order, because the collection is a LinkedList.
     */
    private void finish() {
        for (BYActionHandler handler : finishActionHandler) {
            handler.handle();
        }
    }

    public void registerFinishHandler(BYActionHandler handler) {
        this.finishActionHandler.add(handler);
    }

    public void unregisterFinishHandler(BYActionHandler handler) {
        this.finishActionHandler.remove(handler);
    }

}
