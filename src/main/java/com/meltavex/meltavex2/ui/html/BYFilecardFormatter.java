package com.meltavex.meltavex2.ui.html;

import android.content.Context;
import android.util.DisplayMetrics;

import com.meltavex.meltavex2.MeltaVex2;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Prepares stored card HTML for the editor's preview views.
 */
public final class BYFilecardFormatter {

    private BYFilecardFormatter() {
    }

    /**
     * Stored video elements carry the bare media file name as src; it is kept in name and src is
     * made absolute within the media directory, as the editor does for images and audio. Images
     * wider than the screen (in CSS pixels) are scaled down to its width, keeping their aspect
     * ratio. The result is the body HTML.
     */
    public static String formatHTMLFilecardText(String html, Context context) {
        Document doc = Jsoup.parseBodyFragment(html == null ? "" : html);
        // No pretty printing: the card HTML keeps its own whitespace.
        doc.outputSettings().prettyPrint(false);
        String mediaDirectory = MeltaVex2.mediaDirectory.toString();
        for (Element video : doc.select("video")) {
            String src = video.attr("src");
            if (!src.isEmpty() && !src.contains(mediaDirectory)) {
                video.attr("name", src);
                video.attr("src", mediaDirectory + "/" + src);
            }
            video.attr("controls", "");
        }

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int maxWidth = (int) (metrics.widthPixels / metrics.density);
        for (Element image : doc.select("img[width][height]")) {
            try {
                int width = Integer.parseInt(image.attr("width").trim());
                int height = Integer.parseInt(image.attr("height").trim());
                if (maxWidth > 0 && width > maxWidth) {
                    image.attr("height", String.valueOf((int) ((long) height * maxWidth / width)));
                    image.attr("width", String.valueOf(maxWidth));
                }
            } catch (NumberFormatException ignored) {
                // Sizes such as "50%" are left to the browser.
            }
        }
        return doc.body().html();
    }
}
