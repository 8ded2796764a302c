/*
 * Tests that QRCodeRecognizerViewModel reports the text of a QR code found in a bitmap, and null
 * for a bitmap without a code or for a null bitmap. recognize observes the result LiveData, starts
 * recognition and then runs the main looper until a value other than the sentinel arrives.
 */
package com.meltavex.meltavex2.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The server QR code of BYChangeServerActivity, read from a still picture.
 */
@RunWith(RobolectricTestRunner.class)
public class QRCodeRecognizerViewModelTest {

    private static String recognize(Bitmap bitmap) throws InterruptedException {
        QRCodeRecognizerViewModel viewModel = new QRCodeRecognizerViewModel();
        // "none" is a sentinel different from null, so a null result also ends the wait and can be
        // asserted.
        String[] result = {"none"};
        viewModel.getResult().observeForever(text -> result[0] = text);
        viewModel.startBitmapRecognition(bitmap);
        // Up to 100 rounds of 50 ms, about 5 s; if no result arrives, "none" is returned and the
        // assertion fails.
        for (int i = 0; i < 100 && "none".equals(result[0]); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    @Test
    public void readsTheTextOfAQRCode() throws Exception {
        String json = "{\"serverURL\":\"https://school.example/\"}";
        BitMatrix matrix = new QRCodeWriter().encode(json, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                // Each set matrix bit becomes a black pixel and every other pixel white, at the
                // same coordinates.
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        assertEquals(json, recognize(bitmap));
    }

    @Test
    public void aPictureWithoutCodeOrNoPictureGivesNull() throws Exception {
        Bitmap white = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        assertNull(recognize(white));
        assertNull(recognize(null));
    }
}
