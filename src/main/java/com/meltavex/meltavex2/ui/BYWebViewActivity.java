package com.meltavex.meltavex2.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.model.BYFilecard;
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil;

/**
 * Activity for showing HTML pages, using a BYWebView.
 */
public class BYWebViewActivity extends BYAbstractActivity {

    public static final String BODY_STYLE_CLASS_LEARN = "learn";
    public static final String BODY_STYLE_CLASS_LEARN_VOCAB = "learn vocab";
    public static final String BODY_STYLE_CLASS_PREVIEW = "preview";
    protected BYWebView webView;
    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    public static final String EXTRA_PATH = "EXTRA_PATH";

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupWebView();

        // Handle intent only if an intent is provided
        Intent intent = getIntent();
        if (intent != null) {
            handleIntent(intent);
        }
    }

    /**
     * Set the path of the content, that should be loaded into this
     * WebView.
     *
     * @param path Path to the content that should be loaded into
     *             this WebView.
     */
    public void loadContent(String path) {
        webView.loadContent(path);
    }

    public static void loadContentToWebview(WebView wv, BYFilecard filecard, String htmlContent, Context ctx){
        // for clickable media
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                view.loadUrl("javascript:setOnClickMethodsForImgAndAudioTags()");
                view.loadUrl("javascript:addAudioPlayEventListener()");
                view.loadUrl("javascript:reloadMedias()");
            }
        });

        // set text-zoom of webview according to preferences
        SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(ctx);
        int textZoom = sharedPreferencesUtil.getFilecardZoom();
        wv.getSettings().setTextZoom(textZoom);


        // load decrypted files
        MeltaVex2.dataManager().getMediaDAO().loadDecryptedImagesForFilecard(filecard.getFilecardId());

        // load filecard base URL
        String base_url = "file://" + MeltaVex2.applicationContext.getCacheDir() + "/";
        wv.loadDataWithBaseURL(base_url, htmlContent, "text/html", "UTF-8", null);
    }

    private void setupWebView() {
        webView = findViewById(R.id.info_webview);
        webView.setScrollBarStyle(android.view.View.SCROLLBARS_OUTSIDE_OVERLAY);

        webView.getSettings().setDefaultTextEncodingName("utf-8");
    }

    private void handleIntent(Intent intent) {
        String title = intent.getStringExtra(EXTRA_TITLE);
        String path = intent.getStringExtra(EXTRA_PATH);

        setTitle(title);
        loadContent(path);
    }

    @Override
    protected int getLayout() {
        return R.layout.contentview_webview;
    }
}
