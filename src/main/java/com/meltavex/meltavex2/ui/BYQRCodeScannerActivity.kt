/*
 * Shows a live back-camera preview and passes frames, on one background thread, to a QR code
 * analyzer; a decoded value goes back to the calling activity as a result extra, and the activity
 * then finishes. onCreate inflates the binding before it calls startCamera, because the preview
 * reads its surface provider from that binding. Camera setup finishes later, on the main thread,
 * once the provider future completes. If binding the camera fails, the stack trace is logged and
 * an error dialog closes the activity.
 */
package com.meltavex.meltavex2.ui

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.databinding.ActivityQrcodeScannerBinding
import com.meltavex.meltavex2.log.BYLogSettings
import com.meltavex.meltavex2.log.BYLogger
import com.meltavex.meltavex2.qrcode.QRCodeAnalyzer
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.apache.commons.lang3.exception.ExceptionUtils

class BYQRCodeScannerActivity: BYAbstractActivity()  {

    companion object {
        /**
         * Extra key in the result Intent that carries the decoded value.
         */
        const val BARCODE = "barcode"
    }

    private lateinit var cameraExecutor: ExecutorService
    private lateinit var binding: ActivityQrcodeScannerBinding

    override fun getLayout(): Int {
        // View binding used instead.
        return -1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityQrcodeScannerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A single thread means analyzer callbacks run one at a time and off the main thread;
        // onDestroy shuts it down.
        cameraExecutor = Executors.newSingleThreadExecutor()
        startCamera()
    }

    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
    }

    fun startCamera() {

        val context = this
        val cameraProviderFuture = ProcessCameraProvider.getInstance(context)

        // The listener runs on the main executor, so get() returns at once and the views and
        // lifecycle are touched on the UI thread.
        cameraProviderFuture.addListener({
            val cameraProvider = cameraProviderFuture.get()

            val preview = Preview.Builder().build().also {
                it.setSurfaceProvider(binding.previewView.surfaceProvider)
            }

            // KEEP_ONLY_LATEST drops frames that arrive while the analyzer is busy, so it always
            // sees a recent frame rather than a backlog.
            val imageAnalyzer = ImageAnalysis.Builder()
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build()
                .also {
                    it.setAnalyzer(
                        cameraExecutor,
                        QRCodeAnalyzer { barcode ->
                            // Hand the scanned code back to the caller
                            val resultIntent = Intent()
                            resultIntent.putExtra(BARCODE, barcode)
                            // RESULT_OK is set only here; leaving the screen any other way gives
                            // the caller the default canceled result.
                            setResult(RESULT_OK, resultIntent)
                            finish()
                        }
                    )

                }

            val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

            try {
                // Clears any use cases bound earlier, so binding this preview and analyzer again
                // does not conflict with them.
                cameraProvider.unbindAll()
                cameraProvider.bindToLifecycle(
                    this,
                    cameraSelector,
                    preview,
                    imageAnalyzer
                )
            } catch (e: IllegalStateException) {
                val message = "Couldn't bind to lifecycle: " + ExceptionUtils.getStackTrace(e)
                BYLogger.log(this.javaClass.name, BYLogSettings.Module.UI, BYLogSettings.Level.e, message)
                // Display dialog and finish activity
                exceptionDialog()
            } catch (e:IllegalArgumentException) {
                // Cannot resolve camera
                val message = "Unable to resolve camera: " + ExceptionUtils.getStackTrace(e)
                BYLogger.log(this.javaClass.name, BYLogSettings.Module.UI, BYLogSettings.Level.e, message)
                // Display dialog and finish activity
                exceptionDialog()
            }

        }, ContextCompat.getMainExecutor(this))
    }

    /**
     * Show dialog to display exception
     */
    private fun exceptionDialog() {
        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setMessage(R.string.scanError)

        alertDialog.setPositiveButton(R.string.okButton) { _, _ ->
            this.finish()
        }

        alertDialog.create().show()
    }
}
