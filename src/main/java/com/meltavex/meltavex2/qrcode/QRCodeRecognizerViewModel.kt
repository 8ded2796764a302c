package com.meltavex.meltavex2.qrcode

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.zxing.RGBLuminanceSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Reads a QR code from a still picture (used where the camera preview is not available).
 * [result] gets the code's text, or null when the picture holds no QR code (or there is no
 * picture).
 */
class QRCodeRecognizerViewModel : ViewModel() {

    private val _result = MutableLiveData<String?>()
    val result: LiveData<String?> = _result

    fun startBitmapRecognition(bitmap: Bitmap?) {
        if (bitmap == null) {
            _result.value = null
            return
        }
        viewModelScope.launch(Dispatchers.Default) {
            val pixels = IntArray(bitmap.width * bitmap.height)
            bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            _result.postValue(decodeQRCode(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))
        }
    }
}
