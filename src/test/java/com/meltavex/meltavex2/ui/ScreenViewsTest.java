/*
 * Tests two custom views on their own, without an activity: the rotated label's measurement and
 * the full-screen video handling of the web chrome client, whose callbacks are counted.
 */
package com.meltavex.meltavex2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.meltavex.meltavex2.ui.statistics.BYVerticalTextView;
import com.meltavex.meltavex2.ui.util.BYVideoFullScreenWebChromeClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreenViewsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void verticalTextViewIsMeasuredTurned() {
        // The label measures as the same text laid out horizontally, with width and height swapped.
        BYVerticalTextView vertical = new BYVerticalTextView(context);
        vertical.setText("Learning duration (minutes)");
        vertical.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        android.widget.TextView horizontal = new android.widget.TextView(context);
        horizontal.setText("Learning duration (minutes)");
        horizontal.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        assertEquals(horizontal.getMeasuredWidth(), vertical.getMeasuredHeight());
        assertEquals(horizontal.getMeasuredHeight(), vertical.getMeasuredWidth());
    }

    @Test
    public void fullScreenVideoReplacesTheWebViewUntilHidden() {
        FrameLayout parent = new FrameLayout(context);
        WebView webView = new WebView(context);
        parent.addView(webView);
        // The client gets the parent that is to hold the video and the web view it hides.
        BYVideoFullScreenWebChromeClient client = new BYVideoFullScreenWebChromeClient(parent, webView);
        View video = new View(context);
        int[] hidden = new int[1];
        // Counts how often the client calls the callback that hides the custom view.
        WebChromeClient.CustomViewCallback callback = () -> hidden[0]++;

        client.onShowCustomView(video, callback);
        assertEquals(View.GONE, webView.getVisibility());
        assertSame(parent, video.getParent());

        // A second full-screen request while one is shown is refused at once.
        client.onShowCustomView(new View(context), callback);
        // The second view's callback has run once and the parent still holds only the web view and
        // the first video.
        assertEquals(1, hidden[0]);
        assertEquals(2, parent.getChildCount());

        client.onHideCustomView();
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertNull(video.getParent());
        // Hiding restores the web view, removes the video and calls the stored callback, which
        // makes the count 2.
        assertEquals(2, hidden[0]);
    }
}
