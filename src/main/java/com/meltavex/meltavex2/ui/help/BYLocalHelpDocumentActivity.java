/*
 * Screen that loads the help page bundled in the app's assets into the web view of
 * BYWebViewActivity, titled as the local documentation.
 */
package com.meltavex.meltavex2.ui.help;

import android.os.Bundle;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.ui.BYWebViewActivity;

/**
 * Shows the help document shipped in the app's assets.
 */
public class BYLocalHelpDocumentActivity extends BYWebViewActivity {

    public static final String HELP_DOCUMENT_URL = "file:///android_asset/help/help.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.help_local_documentation);
        loadContent(HELP_DOCUMENT_URL);
    }
}
