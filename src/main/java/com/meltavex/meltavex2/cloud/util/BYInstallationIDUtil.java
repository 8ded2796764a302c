package com.meltavex.meltavex2.cloud.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.UUID;

/**
 * A random id for this installation of the app, sent to the server as hardwareID and stored with
 * per-device statistics. It is created on first use and kept in the file INSTALLATION in the app's
 * files directory, so it changes only when the app data is cleared.
 */
public final class BYInstallationIDUtil {

    private static final String TAG = BYInstallationIDUtil.class.getSimpleName();
    private static final String INSTALLATION_FILE = "INSTALLATION";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static String sID;
    private static File sIDFile;

    private BYInstallationIDUtil() {
    }

    public static synchronized String getInstallationID(Context context) {
        File file = new File(context.getFilesDir(), INSTALLATION_FILE);
        // The cached id belongs to one files directory (tests may switch between apps).
        if (sID == null || !file.equals(sIDFile)) {
            sID = readOrCreate(file);
            sIDFile = file;
        }
        return sID;
    }

    /**
     * If the file cannot be written, the new id still serves this process.
     */
    private static String readOrCreate(File file) {
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                byte[] bytes = new byte[(int) file.length()];
                int read = 0;
                while (read < bytes.length) {
                    int count = in.read(bytes, read, bytes.length - read);
                    if (count < 0) {
                        break;
                    }
                    read += count;
                }
                String id = new String(bytes, 0, read, UTF_8).trim();
                if (!id.isEmpty()) {
                    return id;
                }
            } catch (IOException e) {
                Log.e(TAG, "Reading the installation id failed", e);
            }
        }
        String id = UUID.randomUUID().toString();
        try (OutputStream out = new FileOutputStream(file, false)) {
            out.write(id.getBytes(UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "Writing the installation id failed", e);
        }
        return id;
    }
}
