package com.meltavex.meltavex2.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager for the shop's benefit banners: swiping can be switched off, and it can page on by
 * itself. After startAutoScroll(delay) it moves one page on after the delay and then every
 * interval; at the last page it goes back to the first when cycling, otherwise it stops. With
 * stopScrollWhenTouch a touch stops the automatic paging.
 */
public class BYNonSwipeableAndAutoViewPager extends ViewPager {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            autoScrolling = scrollOnce();
            if (autoScrolling) {
                handler.postDelayed(this, interval);
            }
        }
    };

    private boolean swipeEnabled = true;
    private boolean cycle = false;
    private boolean stopScrollWhenTouch = false;
    private boolean autoScrolling = false;
    private long interval = 1500;

    public BYNonSwipeableAndAutoViewPager(Context context) {
        super(context);
    }

    public BYNonSwipeableAndAutoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    /**
     * Starts paging on by itself; the first step comes after delayTimeInMills.
     */
    public void startAutoScroll(int delayTimeInMills) {
        stopAutoScroll();
        autoScrolling = true;
        handler.postDelayed(scrollStep, delayTimeInMills);
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        handler.removeCallbacks(scrollStep);
    }

    /**
     * Moves one page on; false when there is nowhere to go (no pages, or the last page without
     * cycling).
     */
    private boolean scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count <= 1) {
            return false;
        }
        int next = getCurrentItem() + 1;
        if (next >= count) {
            if (!cycle) {
                return false;
            }
            setCurrentItem(0, false);
        } else {
            setCurrentItem(next, true);
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (stopScrollWhenTouch && autoScrolling && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            stopAutoScroll();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipeEnabled && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeEnabled && super.onTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
