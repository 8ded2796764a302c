/*
 * Loads the business terms page from a file under the app's file-system directory, named by the
 * businessTermsUrl string, into the inherited web view.
 */
package com.meltavex.meltavex2.ui;

import android.os.Bundle;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;

public class BYBusinessTermsActivity extends BYWebViewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        super.loadContent("file://" + MeltaVex2.fileSystemDirectory.getAbsolutePath()+"/" + getString(R.string.businessTermsUrl));
    }

}
