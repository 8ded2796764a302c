/*
 * Shows a data-security page in the inherited web view, loading a local file whose path is the app
 * file directory, a slash and a string resource.
 */
package com.meltavex.meltavex2.ui;

import android.os.Bundle;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;

public class BYDataSecurityActivity extends BYWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.loadContent("file://".concat(MeltaVex2.fileSystemDirectory.getAbsolutePath()).concat("/").concat(getString(R.string.dataSecurityUrl)));
    }

}
