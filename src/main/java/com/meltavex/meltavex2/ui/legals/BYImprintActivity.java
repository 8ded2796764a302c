package com.meltavex.meltavex2.ui.legals;

import android.os.Bundle;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.ui.BYWebViewActivity;

/**
 * Shows the imprint found at R.string.legalNoticeUrl (the same page the privacy settings open as
 * "imprint").
 */
public class BYImprintActivity extends BYWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.imprint);
        loadContent(getString(R.string.legalNoticeUrl));
    }
}
