package com.meltavex.meltavex2.media;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.meltavex.meltavex2.MeltaVex2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Holds the file pair for one audio recording, like {@link BYVideoManager} does for videos: the
 * recorder writes into the public audio file, and the audio used by the card is a copy in the app
 * media directory under the same name. createAudioFile must run first.
 */
public class BYAudioManager {

    private static final String TAG = BYAudioManager.class.getSimpleName();
    /**
     * The recorder writes MPEG-4 with AAC.
     */
    private static final String FILE_EXTENSION = ".m4a";
    private static final int FILE_BUFFER_SIZE = 8192;

    private final File mRecordingDir;
    private String mCurrentAudioFileName;
    private File mPublicAudioFile;
    private File mMeltavexMediaDirAudioFile;

    /**
     * Recordings go to the app's external music directory, which needs no storage permission,
     * or to the cache directory when there is no external storage.
     */
    public BYAudioManager(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        mRecordingDir = dir;
    }

    /**
     * Creates a new unique file name, e.g. "answer_android_&lt;uuid&gt;.m4a" for prefix "answer_",
     * and the two files for it (not yet on disk).
     */
    public void createAudioFile(String prefix) {
        mCurrentAudioFileName = (prefix == null ? "" : prefix) + "android_" + UUID.randomUUID() + FILE_EXTENSION;
        mPublicAudioFile = new File(mRecordingDir, mCurrentAudioFileName);
        mMeltavexMediaDirAudioFile = new File(MeltaVex2.mediaDirectory, mCurrentAudioFileName);
    }

    public String getCurrentAudioFileName() {
        return mCurrentAudioFileName;
    }

    /**
     * The file the recorder writes and the player reads.
     */
    public File getPublicAudioFile() {
        return mPublicAudioFile;
    }

    public File getMeltavexMediaDirAudioFile() {
        return mMeltavexMediaDirAudioFile;
    }

    /**
     * Copies the recording at sourcePath into the app media directory. A failed copy is logged
     * and leaves no partial file.
     */
    public void saveAudio(String sourcePath) {
        if (sourcePath == null || sourcePath.isEmpty() || mMeltavexMediaDirAudioFile == null) {
            return;
        }
        try (InputStream in = new BufferedInputStream(new FileInputStream(sourcePath));
             OutputStream out = new BufferedOutputStream(new FileOutputStream(mMeltavexMediaDirAudioFile, false))) {
            byte[] buffer = new byte[FILE_BUFFER_SIZE];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            Log.d(TAG, "Save audio failed.", e);
            mMeltavexMediaDirAudioFile.delete();
        }
    }

    /**
     * Deletes the recording (not a copy already saved to the media directory).
     */
    public void removeAudio() {
        if (mPublicAudioFile != null && mPublicAudioFile.exists() && !mPublicAudioFile.delete()) {
            Log.d(TAG, "Remove audio at path " + mPublicAudioFile.getPath() + " failed");
        }
    }
}
