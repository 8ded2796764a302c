package com.meltavex.meltavex2;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.meltavex.meltavex2.log.BYLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The manifest's FileProvider serves the log file attached to problem reports under both
 * authorities the code spells.
 */
@RunWith(RobolectricTestRunner.class)
public class FileProviderTest {

    @Test
    public void logFileIsSharedUnderBothAuthorities() {
        Context context = RuntimeEnvironment.getApplication();
        for (String authority : new String[]{context.getPackageName() + ".provider", "de.campus.sgd.digitalelernkarten.provider"}) {
            Uri uri = FileProvider.getUriForFile(context, authority, BYLogger.getLogFile());
            assertEquals(authority, uri.getAuthority());
            assertEquals("/files/MeltavexLog.log", uri.getPath());
        }
    }
}
