/*
 * Tests the timing of BYNonSwipeableAndAutoViewPager's auto paging. Robolectric's main looper is
 * advanced by exact amounts, so each page change can be placed at a given millisecond, both with
 * cycling and without it.
 */
package com.meltavex.meltavex2.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The shop banner pager pages on by itself: first after the start delay, then every interval,
 * back to the first page only when cycling.
 */
@RunWith(RobolectricTestRunner.class)
public class BYNonSwipeableAndAutoViewPagerTest {

    /**
     * Hosts the pager in a started activity with a three-page adapter whose pages are plain views,
     * matched to their objects by identity.
     */
    private BYNonSwipeableAndAutoViewPager pagerWithThreePages() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BYNonSwipeableAndAutoViewPager pager = new BYNonSwipeableAndAutoViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });
        activity.setContentView(pager);
        return pager;
    }

    @Test
    public void pagesOnAfterTheDelayThenEveryIntervalAndCycles() {
        BYNonSwipeableAndAutoViewPager pager = pagerWithThreePages();
        pager.setInterval(3000);
        pager.setCycle(true);
        // Start delay 4000 ms, then interval 3000 ms: page 1 comes at 4000 ms, page 2 at 7000 ms
        // and, with cycling, page 0 again at 10000 ms.
        pager.startAutoScroll(4000);

        // At 3999 ms the first move is still one millisecond away.
        ShadowLooper.idleMainLooper(3999, TimeUnit.MILLISECONDS);
        assertEquals(0, pager.getCurrentItem());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(1, pager.getCurrentItem());
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals(2, pager.getCurrentItem());
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void stopsAtTheLastPageWithoutCycling() {
        BYNonSwipeableAndAutoViewPager pager = pagerWithThreePages();
        pager.setInterval(1000);
        pager.startAutoScroll(1000);
        // Ten seconds would be enough for ten moves, but without cycling the pager stays on the
        // last page, index 2.
        ShadowLooper.idleMainLooper(10000, TimeUnit.MILLISECONDS);
        assertEquals(2, pager.getCurrentItem());
    }
}
