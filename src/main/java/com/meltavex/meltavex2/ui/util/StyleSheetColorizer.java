package com.meltavex.meltavex2.ui.util;

import android.content.Context;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loads CSS from the assets and puts the app's colours into it. A style sheet names a colour
 * resource as {{colour_name}}, e.g. "color: {{body_font_color}};".
 */
public final class StyleSheetColorizer {

    private static final String TAG = "StyleSheetColorizer";
    private static final Pattern COLOR_PLACEHOLDER = Pattern.compile("\\{\\{([A-Za-z0-9_]+)\\}\\}");

    private StyleSheetColorizer() {
    }

    /** The colour resource as CSS hex "#RRGGBB" (alpha dropped). */
    public static String toHexColor(@ColorRes int colorRes) {
        int color = ContextCompat.getColor(MeltaVex2.applicationContext, colorRes);
        return String.format("#%06X", 0xFFFFFF & color);
    }

    /**
     * The given asset style sheets, concatenated in order, with their colour placeholders
     * replaced. Empty names are skipped; a sheet that cannot be read is left out and logged. A
     * placeholder naming no colour resource is left as it is.
     */
    public static String loadReColoredCssStyles(String... assetCssFiles) {
        Context context = MeltaVex2.applicationContext;
        StringBuilder css = new StringBuilder();
        for (String file : assetCssFiles) {
            if (file == null || file.isEmpty()) {
                continue;
            }
            try (InputStream in = context.getAssets().open(file)) {
                css.append(readAll(in)).append('\n');
            } catch (IOException e) {
                BYLogger.log(TAG, BYLogSettings.Module.UI, BYLogSettings.Level.e, "Loading style sheet " + file + " failed: " + e.getMessage());
            }
        }
        Matcher matcher = COLOR_PLACEHOLDER.matcher(css);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            int colorRes = context.getResources().getIdentifier(matcher.group(1), "color", context.getPackageName());
            String replacement = colorRes != 0 ? toHexColor(colorRes) : matcher.group();
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
