package com.meltavex.meltavex2.ui;

import android.os.Bundle;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;

/**
 * Activity for showing the withdrawal policy HTML page from the
 * application's file system directory.
 */
public class BYWithDrawalActivity extends BYWebViewActivity {

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.loadContent("file://" + MeltaVex2.fileSystemDirectory.getAbsolutePath() + "/" + getString(R.string.withDrawalUrl));
    }
}
