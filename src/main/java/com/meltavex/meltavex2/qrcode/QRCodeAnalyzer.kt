package com.meltavex.meltavex2.qrcode

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.LuminanceSource
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer

/**
 * Camera frame analyzer that looks for a QR code (ZXing). The text of the first code found is
 * handed to [onQRCodeFound], once; later frames are ignored.
 */
class QRCodeAnalyzer(private val onQRCodeFound: (String) -> Unit) : ImageAnalysis.Analyzer {

    @Volatile
    private var found = false

    override fun analyze(image: ImageProxy) {
        try {
            if (found) return
            // The first plane of a YUV_420_888 frame holds the brightness, which is all ZXing needs.
            val plane = image.planes[0]
            val buffer = plane.buffer
            val data = ByteArray(buffer.remaining())
            buffer.get(data)
            val source = PlanarYUVLuminanceSource(
                data, plane.rowStride, image.height, 0, 0, image.width, image.height, false
            )
            val text = decodeQRCode(source)
            if (text != null && !found) {
                found = true
                onQRCodeFound(text)
            }
        } finally {
            // The camera delivers the next frame only after this one is closed.
            image.close()
        }
    }
}

/**
 * @return the text of the QR code in the image, or null when there is none
 */
internal fun decodeQRCode(source: LuminanceSource): String? {
    val reader = MultiFormatReader()
    reader.setHints(
        mapOf(
            DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.QR_CODE),
            DecodeHintType.TRY_HARDER to true
        )
    )
    return try {
        reader.decodeWithState(BinaryBitmap(HybridBinarizer(source))).text
    } catch (e: NotFoundException) {
        null
    } catch (e: ReaderException) {
        null
    }
}
