package com.meltavex.meltavex2.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.ContextCompat;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.ui.util.StyleSheetColorizer;

/**
 * View for showing HTML pages, using a WebView that is styled according
 * to the active theme.
 */
public class BYWebView extends WebView {

    private WebViewClient webClient = new WebViewClient() {
        /**
         * This is for styling the site. Therefore a "style"-block is added
         * to the body.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            String css = "javascript:document.body.innerHTML+='<style>html{color: "
                    + StyleSheetColorizer.toHexColor(R.color.body_font_color) + ";";
            css += "background-color: " + StyleSheetColorizer.toHexColor(R.color.body_background_color) + ";";
            css += "font-family: \"Montserrat\";";
            css += "}</style>';";
            view.loadUrl(css);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                // no installed app handles this link; ignore it
            }
            return true;
        }
    };

    /**
     * Creates the view with UTF-8 encoding, JavaScript and file access enabled.
     */
    public BYWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);

        getSettings().setDefaultTextEncodingName("utf-8");
        getSettings().setJavaScriptEnabled(true);
        getSettings().setAllowFileAccess(true);

        setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.body_background_color));

        setWebViewClient(webClient);
    }

    /**
     * Set the path of the content, that should be loaded into this
     * WebView.
     *
     * @param path Path to the content that should be loaded into
     *             this WebView.
     */
    public void loadContent(String path) {
        loadUrl(path);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        //a simple call to stop the audio when the visibility changes (e.g. when swiped to another screen from the website that contains audio)
        loadUrl("javascript:pauseAudio()");
    }
}
