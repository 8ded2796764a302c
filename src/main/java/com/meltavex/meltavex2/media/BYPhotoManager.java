package com.meltavex.meltavex2.media;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;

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
 * Holds the file pair for one new image, like {@link BYVideoManager} does for videos: the camera
 * writes into the public album file, and the image used by the card is a copy in the app media
 * directory under the same name. createImageFile must run first; until then the copy methods
 * return false.
 */
public class BYPhotoManager {

    private static final String TAG = BYPhotoManager.class.getSimpleName();
    private static final String FILE_EXTENSION = ".jpg";
    /**
     * Longest side, in CSS pixels, of an image inserted into a card.
     */
    private static final int MAX_CSS_SIZE = 300;
    private static final int FILE_BUFFER_SIZE = 8192;

    private final Context mContext;
    private final File mAlbumDir;
    private String mPhotoFileName;
    private File mPublicAlbumImageFile;
    private File mMeltavexMediaDirImageFile;

    public BYPhotoManager(Context context) {
        mContext = context;
        mAlbumDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getString(R.string.app_name));
        if (!mAlbumDir.exists()) {
            mAlbumDir.mkdirs();
        }
    }

    /**
     * Creates a new unique file name, e.g. "question_android_&lt;uuid&gt;.jpg" for prefix
     * "question_", and the two files for it (not yet on disk).
     */
    public void createImageFile(String prefix) {
        mPhotoFileName = (prefix == null ? "" : prefix) + "android_" + UUID.randomUUID() + FILE_EXTENSION;
        mPublicAlbumImageFile = new File(mAlbumDir.getAbsolutePath(), mPhotoFileName);
        mMeltavexMediaDirImageFile = new File(MeltaVex2.mediaDirectory, mPhotoFileName);
    }

    public String getPhotoFileName() {
        return mPhotoFileName;
    }

    /**
     * The file handed to the camera app (through a FileProvider uri).
     */
    public File getPublicAlbumImageFile() {
        return mPublicAlbumImageFile;
    }

    public File getMeltavexMediaDirImageFile() {
        return mMeltavexMediaDirImageFile;
    }

    /**
     * Copies the picked image into the app media directory.
     *
     * @return true if stored
     */
    public boolean generateFromGallery(Uri uri) {
        if (mMeltavexMediaDirImageFile == null) {
            return false;
        }
        try {
            InputStream in = mContext.getContentResolver().openInputStream(uri);
            return in != null && copy(in, mMeltavexMediaDirImageFile);
        } catch (IOException e) {
            Log.d(TAG, "Open picked image failed.", e);
            return false;
        }
    }

    /**
     * Copies the photo the camera wrote into the public album file into the app media directory.
     *
     * @return true if stored
     */
    public boolean generateFromCamera() {
        if (mPublicAlbumImageFile == null || mMeltavexMediaDirImageFile == null || mPublicAlbumImageFile.length() == 0) {
            return false;
        }
        try {
            return copy(new FileInputStream(mPublicAlbumImageFile), mMeltavexMediaDirImageFile);
        } catch (IOException e) {
            Log.d(TAG, "Open camera image failed.", e);
            return false;
        }
    }

    /**
     * Size for the img tag: the image size shrunk, keeping its aspect ratio, until the longer
     * side is at most {@link #MAX_CSS_SIZE}. An unreadable image gives a square of that size.
     *
     * @return [0] width, [1] height
     */
    public int[] getScaledCSSDimensions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (mMeltavexMediaDirImageFile != null) {
            BitmapFactory.decodeFile(mMeltavexMediaDirImageFile.getAbsolutePath(), options);
        }
        int width = options.outWidth;
        int height = options.outHeight;
        if (width <= 0 || height <= 0) {
            return new int[]{MAX_CSS_SIZE, MAX_CSS_SIZE};
        }
        int longerSide = Math.max(width, height);
        if (longerSide > MAX_CSS_SIZE) {
            width = Math.max(1, Math.round((float) width * MAX_CSS_SIZE / longerSide));
            height = Math.max(1, Math.round((float) height * MAX_CSS_SIZE / longerSide));
        }
        return new int[]{width, height};
    }

    /**
     * Copies and closes in. A failed copy leaves no partial target.
     */
    private static boolean copy(InputStream in, File target) {
        try (InputStream input = new BufferedInputStream(in);
             OutputStream out = new BufferedOutputStream(new FileOutputStream(target, false))) {
            byte[] buffer = new byte[FILE_BUFFER_SIZE];
            int len;
            while ((len = input.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            Log.d(TAG, "Save image failed.", e);
            target.delete();
            return false;
        }
    }
}
