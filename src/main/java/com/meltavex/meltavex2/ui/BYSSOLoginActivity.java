package com.meltavex.meltavex2.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.cloud.BYRESTConnector;
import com.meltavex.meltavex2.cloud.BYSynchronizerService;
import com.meltavex.meltavex2.databinding.ContentviewExclusiveSsoLoginBinding;
import com.meltavex.meltavex2.model.BYUser;

/**
 * Login through the web sign-in page of a school server (single sign-on). The page is loaded from
 * the stored "ssoUrl" (written by BYLoginActivity for a found sub-server), else from the server
 * URL. Once the page has set the session cookie BYSSO, the login is handed to the synchronizer
 * with that session as credential. Exclusive SSO is switched off in this build; the screen is
 * reached after a changed password of an SSO account and for a wrong SSO user.
 */
public class BYSSOLoginActivity extends BYAbstractLoginActivity {

    private static final String TAG = BYSSOLoginActivity.class.getSimpleName();
    private static final String SSO_COOKIE = "BYSSO";

    private ContentviewExclusiveSsoLoginBinding binding;
    private String username = "";
    private boolean loginStarted = false;

    @Override
    protected int getLayout() {
        return -1;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ContentviewExclusiveSsoLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        BYUser user = MeltaVex2.dataManager().getUserDAO().loadUser();
        if (getIntent().hasExtra("username")) {
            username = getIntent().getStringExtra("username");
        } else if (user != null && user.getUsername() != null) {
            username = user.getUsername();
        }
        if (getIntent().getBooleanExtra("CMD_PREVIOUS_LOGIN_FAILED", false)) {
            // the old session was refused: sign in anew
            CookieManager.getInstance().removeAllCookies(null);
        }

        WebView webView = binding.ssoWebView;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                binding.progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                binding.progressBar.setVisibility(View.GONE);
                binding.swipeToRefreshLayout.setRefreshing(false);
                if (getSsoSession(url) != null) {
                    startLogin();
                }
            }
        });
        binding.swipeToRefreshLayout.setOnRefreshListener(webView::reload);

        String ssoUrl = getSsoUrl();
        if (ssoUrl != null) {
            webView.loadUrl(ssoUrl);
        } else {
            Log.w(TAG, "No SSO address stored");
            binding.progressBar.setVisibility(View.GONE);
        }
    }

    private String getSsoUrl() {
        SharedPreferences prefs = getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE);
        String url = prefs.getString(BYLoginActivity.SSO_URL_KEY, null);
        return url != null ? url : prefs.getString("SERVER_URL", null);
    }

    /**
     * @return the value of the BYSSO cookie that the server set for the given page, or null
     */
    private String getSsoSession(String url) {
        String cookies = url != null ? CookieManager.getInstance().getCookie(url) : null;
        if (cookies == null) {
            return null;
        }
        for (String cookie : cookies.split(";")) {
            String[] pair = cookie.trim().split("=", 2);
            if (pair.length == 2 && SSO_COOKIE.equals(pair[0]) && !pair[1].isEmpty()) {
                return pair[1];
            }
        }
        return null;
    }

    @Override
    public void startLogin() {
        String session = getSsoSession(binding.ssoWebView.getUrl());
        if (loginStarted || session == null) {
            return;
        }
        loginStarted = true;
        getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE).edit()
                .putBoolean(BYRESTConnector.IS_SSO_LOGIN, true).apply();

        Intent intent = new Intent(this, BYSynchronizerService.class);
        intent.putExtra("INTENT_CMD_KEY", 2);
        intent.putExtra("CMD_LOGIN_USERNAME_KEY", username);
        intent.putExtra("CMD_LOGIN_PASSWORD_KEY", session);
        startService(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(getReceiver(), new IntentFilter("updateBroadcast"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(getReceiver());
    }
}
