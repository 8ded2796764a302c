package com.meltavex.meltavex2.cloud.util;

import com.meltavex.meltavex2.MeltaVex2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Reading streams as text and writing text files into the app's file-system directory.
 */
public final class BYIOUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static BYIOUtil instance;

    private BYIOUtil() {
    }

    public static synchronized BYIOUtil getInstance() {
        if (instance == null) {
            instance = new BYIOUtil();
        }
        return instance;
    }

    /**
     * Reads the stream to its end as UTF-8 and closes it. A null stream (e.g. an error stream that
     * has no body) gives null.
     */
    public String toString(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) >= 0) {
                out.write(buffer, 0, count);
            }
            return new String(out.toByteArray(), UTF_8);
        } finally {
            in.close();
        }
    }

    /**
     * Replaces MeltaVex2.fileSystemDirectory/fileName with the content as UTF-8.
     */
    public void saveContentToMeltavexFileSystemDirectory(String fileName, String content) throws IOException {
        File file = new File(MeltaVex2.fileSystemDirectory, fileName);
        try (OutputStream out = new FileOutputStream(file, false)) {
            out.write(content.getBytes(UTF_8));
        }
    }
}
