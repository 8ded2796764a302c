/*
 * Tests BYEditorWebView's setup flag: with true and a tap listener, a click runs the listener; the
 * three-argument setup with false leaves the click without effect. Also checks that JavaScript is
 * enabled and that null content reads back as an empty string.
 */
package com.meltavex.meltavex2.ui.filecards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class BYEditorWebViewTest {

    @Test
    public void aPreviewOpensTheEditorOnTapButTheFullscreenEditorDoesNot() {
        AtomicInteger taps = new AtomicInteger();
        BYEditorWebView preview = new BYEditorWebView(RuntimeEnvironment.getApplication());
        // A plain object is registered under the interface name; only the click behaviour and the
        // settings are checked.
        preview.setup(new Object(), "FilecardJavaScriptInterface", true, taps::incrementAndGet);
        BYEditorWebView fullscreen = new BYEditorWebView(RuntimeEnvironment.getApplication());
        fullscreen.setup(new Object(), "FilecardJavaScriptInterface", false);

        preview.performClick();
        fullscreen.performClick();

        assertEquals(1, taps.get());
        assertTrue(preview.getSettings().getJavaScriptEnabled());
        preview.setContent(null);
        assertEquals("", preview.getContent());
    }
}
