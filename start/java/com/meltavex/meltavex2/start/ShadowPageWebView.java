package com.meltavex.meltavex2.start;

import android.webkit.WebView;

import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's WebView, which also keeps the last page URL loaded: a "javascript:" URL runs a
 * script in the page that is shown and leaves it there (Robolectric's last loaded URL is the
 * script). Set for every test in robolectric.properties; AppRunner.pages() reads it.
 */
@Implements(WebView.class)
public class ShadowPageWebView extends ShadowWebView {

    private String pageUrl;

    @Implementation
    @Override
    protected void loadUrl(String url) {
        remember(url);
        super.loadUrl(url);
    }

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        remember(url);
        super.loadUrl(url, additionalHttpHeaders);
    }

    @Implementation
    @Override
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        pageUrl = null;
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Implementation
    @Override
    protected void loadData(String data, String mimeType, String encoding) {
        pageUrl = null;
        super.loadData(data, mimeType, encoding);
    }

    private void remember(String url) {
        if (url != null && !url.startsWith("javascript:")) {
            pageUrl = url;
        }
    }

    /** The URL of the page shown, or null when the page came as data (or nothing was loaded). */
    public String getPageUrl() {
        return pageUrl;
    }
}
