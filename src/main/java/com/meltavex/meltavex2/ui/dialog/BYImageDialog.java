/*
 * Shows one image file full screen in a BYImageView. setImagePath must be called before the dialog
 * is created. The path and the cancelable flag, which may come from the arguments, are kept in
 * saved state across recreation. When the view is built, the image is loaded either straight from
 * the path or from a decrypted copy that the media manager writes to the cache. Bitmaps with a
 * side over 4096 px are downscaled, and the dialog registers itself so that a tap on the image
 * closes it. Any loading error closes the dialog and writes a log entry.
 */
package com.meltavex.meltavex2.ui.dialog;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.meltavex.meltavex2.media.BYMediaManager;
import com.meltavex.meltavex2.ui.interfaces.BYActionHandler;

import java.io.File;

public class BYImageDialog extends DialogFragment implements BYActionHandler {

    /**
     * Keys are prefixed with the class's simple name so they do not collide with other entries in
     * the same Bundle.
     */
    private static final String STATE_IMAGE_PATH = BYImageDialog.class.getSimpleName() + "_imagePath";
    protected static final String KEY_CANCELABLE = BYImageDialog.class.getSimpleName() + "_cancelable";

    /**
     * Limit on the longest side; a larger bitmap is shrunk by a whole-number factor.
     */
    private static final int BITMAP_MAX_SIZE = 4096;
    protected boolean cancelable = true;
    private BYImageView imageView;

    private String mImagePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null && args.containsKey(KEY_CANCELABLE)) {
            cancelable = args.getBoolean(KEY_CANCELABLE);
        }

        // Saved state overrides the arguments, and the flag defaults to true if the key is
        // missing.
        if (savedInstanceState != null) {
            cancelable = savedInstanceState.getBoolean(KEY_CANCELABLE, true);
        }
        setCancelable(cancelable);

        super.setStyle(STYLE_NORMAL, 0);

        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_IMAGE_PATH)) {
            mImagePath = savedInstanceState.getString(STATE_IMAGE_PATH);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The handler is called directly right after inflation, so imageView is set and the image
        // is loaded before onCreateView returns.
        BYViewStubHandler handler = new BYViewStubHandler() {
            @Override
            public void onPostInflation(View layout) {
                imageView = layout.findViewById(R.id.dialog_imageview);
                showImage();
            }
        };

        View view = inflater.inflate(R.layout.image_dialog, container, false);
        // The title feature is requested here, before this view becomes the dialog's content,
        // because window features must be requested before content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A tap on the area around the image dismisses the dialog only when it is cancelable.
        view.setOnClickListener(v -> {
            if (cancelable) {
                dismiss();
            }
        });
        handler.onPostInflation(view);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written as a CharSequence and read back with getString in onCreate, which works because
        // the stored value is a String.
        outState.putCharSequence(STATE_IMAGE_PATH, mImagePath);
        outState.putBoolean(KEY_CANCELABLE, cancelable);
    }

    public void setImagePath(String path) {
        mImagePath = path;
    }

    private void showImage() {

        try {
            String fileName = new File(mImagePath).getName();

            BitmapDrawable bitmapDrawable;
            // A path containing "storage" is read as a plain file. Any other path is treated as a
            // media name: it is decrypted into the cache directory and then read back under the
            // same file name.
            if (mImagePath.contains("storage")) {
                bitmapDrawable = new BitmapDrawable(this.getResources(), mImagePath);
            } else {
                new BYMediaManager().generateDecryptedMediaToCache(fileName);
                bitmapDrawable = new BitmapDrawable(this.getResources(), MeltaVex2.applicationContext.getCacheDir() + "/" + fileName);
            }

            Bitmap bitmap = bitmapDrawable.getBitmap();

            int height = bitmap.getHeight();
            int width = bitmap.getWidth();

            // For example, 6000x3000 gives factor ceil(6000/4096)=2, so 3000x1500; 9000x2000 gives
            // factor 3, so 3000x666 after integer division. Unfiltered scaling is used.
            if (Math.max(height, width) > BITMAP_MAX_SIZE) {

                int factor;
                if (height > width) {
                    factor = (int) Math.ceil((double) height / BITMAP_MAX_SIZE);
                } else {
                    factor = (int) Math.ceil((double) width / BITMAP_MAX_SIZE);
                }

                Bitmap rescaledBitmap = Bitmap.createScaledBitmap(bitmap, width / factor, height / factor, false);
                bitmapDrawable = new BitmapDrawable(this.getResources(), rescaledBitmap);
            }

            imageView.setDrawable(bitmapDrawable);
            imageView.registerFinishHandler(this);
            // Called with the file name in both branches, after the drawable has been handed to
            // the view.
            new BYMediaManager().reset(fileName);
        } catch (Exception e) {

            dismiss();
            BYLogger.log(this.getClass().getName(), BYLogSettings.Module.UI, BYLogSettings.Level.e, "The image could not be displayed in full screen mode because the loading failed: " + e.getLocalizedMessage());
        }
    }

    /**
     * Called by the image view's finish handlers when the image gets a single tap outside a pinch.
     */
    @Override
    public void handle() {
        dismiss();
    }

    public interface BYViewStubHandler {
        void onPostInflation(View inflated);
    }
}
