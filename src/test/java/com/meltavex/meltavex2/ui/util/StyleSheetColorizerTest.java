/*
 * Checks that loading several card style sheets yields one CSS text with the app's colours filled
 * in, and that a sheet name with no file behind it adds nothing to the result.
 */
package com.meltavex.meltavex2.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meltavex.meltavex2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StyleSheetColorizerTest {

    @Test
    public void cardStyleSheetsGetTheAppColours() {
        String css = StyleSheetColorizer.loadReColoredCssStyles("filecard_formattable.css", "style_formattable.css", "");

        assertTrue(css.contains("color: " + StyleSheetColorizer.toHexColor(R.color.body_font_color)));
        assertTrue(css.contains(".wrong { color: #D32F2F; }"));
        // Any leftover "{{" would mean a colour placeholder was not replaced.
        assertFalse(css.contains("{{"));
    }

    @Test
    public void aMissingSheetIsLeftOut() {
        assertEquals(StyleSheetColorizer.loadReColoredCssStyles("vocab_preview_learning.css"),
                StyleSheetColorizer.loadReColoredCssStyles("no_such.css", "vocab_preview_learning.css"));
    }
}
