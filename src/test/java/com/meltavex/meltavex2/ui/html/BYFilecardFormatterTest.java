/*
 * Checks that formatting a card's HTML with the application context names a stored video by its
 * file and points its src into MeltaVex2.mediaDirectory. It also checks that a too-wide image is
 * shrunk with its aspect ratio kept, and that formatting already formatted output returns it
 * unchanged.
 */
package com.meltavex.meltavex2.ui.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meltavex.meltavex2.MeltaVex2;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BYFilecardFormatterTest {

    @Test
    public void storedVideoPointsIntoTheMediaDirectoryAndWideImagesFitTheScreen() {
        String html = BYFilecardFormatter.formatHTMLFilecardText(
                "<p>Q</p><video src=\"clip.mp4\"></video><img src=\"a.jpg\" width=\"4000\" height=\"2000\">",
                RuntimeEnvironment.getApplication());

        Element video = Jsoup.parse(html).selectFirst("video");
        assertEquals("clip.mp4", video.attr("name"));
        assertEquals(MeltaVex2.mediaDirectory + "/clip.mp4", video.attr("src"));
        Element image = Jsoup.parse(html).selectFirst("img");
        int width = Integer.parseInt(image.attr("width"));
        assertTrue(width < 4000);
        // The 4000x2000 image has a 2:1 ratio, so whatever width the screen allows, the height
        // must come out as exactly half of it.
        assertEquals(width / 2, Integer.parseInt(image.attr("height")));

        // A second pass changes nothing.
        assertEquals(html, BYFilecardFormatter.formatHTMLFilecardText(html, RuntimeEnvironment.getApplication()));
    }
}
