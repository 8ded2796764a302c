/*
 * Lets the user pick the REST server, either typed into a text field or read from a scanned QR
 * code, and saves it only after a ping has succeeded. Each keystroke resets the field's styling
 * and stores the text in url. A 500 ms debounce timer then runs checkUrl, which pings on the IO
 * dispatcher and restyles the field on the main thread. QR results go through getURLFromJSON,
 * which pings the decoded address and writes it into the field; that edit triggers the same
 * debounced check. Apply writes a normalized address to shared preferences, and getServer reverses
 * that normalization when the field is prefilled.
 */
package com.meltavex.meltavex2.ui

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.result.launch
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.meltavex.meltavex2.BYApplication
import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.cloud.BYRESTConnector
import com.meltavex.meltavex2.databinding.ActivityConnectServerBinding
import com.meltavex.meltavex2.qrcode.QRCodeRecognizerViewModel
import com.meltavex.meltavex2.ui.dialog.BYProgressDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputLayout
import java.net.MalformedURLException
import java.net.URL
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

class BYChangeServerActivity : BYAbstractActivity() {
    companion object {
        const val JSON_KEY_SERVER_URL = "serverURL"
    }

    internal lateinit var _binding: ActivityConnectServerBinding
    private var mProgressDialog: BYProgressDialog? = null
    /**
     * Latest raw text of the URL field. It is read by checkUrl to detect stale results and by
     * setServer when saving.
     */
    internal var url: String? = null
    /**
     * Receives bitmaps from the pre-Lollipop camera path; its result LiveData is observed in
     * onCreate.
     */
    private var _viewModel = QRCodeRecognizerViewModel()

    private val takePictureLauncher =
        registerForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
            _viewModel.startBitmapRecognition(bitmap)
        }

    /**
     * The scanner activity returns the decoded QR text in the "barcode" extra. That text is
     * expected to be JSON holding a serverURL string.
     */
    private val cameraLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            showSpinner()
            val qrCode:String? = result.data?.getStringExtra("barcode")
            lifecycleScope.launch { getURLFromJSON(qrCode) }
        }
    }

    /**
     * On denial, requestCameraPermission checks the grant again and then shows either a rationale
     * dialog or a link to the settings screen.
     */
    private val requestPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()){ isGranted: Boolean ->
        if(isGranted) openCamera()
        else requestCameraPermission()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        _binding = ActivityConnectServerBinding.inflate(layoutInflater)
        setContentView(_binding.root)

        _binding.editURl.addTextChangedListener(object : TextWatcher {

            // Replaced on every edit, because a cancelled Timer cannot schedule again.
            private var timer: Timer = Timer()
            private val DELAY = 500L

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Any edit invalidates the earlier check: it clears the error and check icon and
                // disables Apply until a ping succeeds.
                setDefaultLayoutDesign()
                url = s.toString()
            }

            override fun afterTextChanged(s: Editable?) {
                // validate the URL only once typing has paused for DELAY ms
                timer.cancel()
                // Each edit schedules a new check, so after a burst of typing only the last text
                // is pinged. The TimerTask runs on the timer's thread, and lifecycleScope.launch
                // moves the work back onto the main dispatcher.
                timer = Timer()
                timer.schedule(
                    object : TimerTask() {
                        override fun run() {
                            lifecycleScope.launch { checkUrl() }
                        }
                    },
                    DELAY
                )
            }
        })

        // Prefilling the field fires the watcher, so a saved server is checked again on start.
        _binding.editURl.setText(getServer())

        _binding.btnQrCode.setOnClickListener { callCameraPermission() }
        _binding.btnApply.setOnClickListener {
            // No ping is done here. The saved value is whatever url holds, which is normally the
            // text that enabled Apply.
            setServer()
            showSuccessDialog()
        }
        _binding.btnConnectIServ.setOnClickListener {
            val intent = Intent(this, BYLoginActivity::class.java)
            intent.putExtra("userInfo", getString(
                R.string.connect_with_iserv_explanation))
            startActivity(intent)
        }
        // A null result means no code was found in the bitmap. The spinner is hidden and an alert
        // is shown instead of parsing.
        _viewModel.result.observe(this) {
            showSpinner()
            if(it != null) {
                lifecycleScope.launch { getURLFromJSON(it) }
            } else {
                hideSpinner()
                val builder = AlertDialog.Builder(this)
                builder.setMessage(R.string.noCodeError)
                builder.setPositiveButton(R.string.okButton) { _, _ ->
                }
                val mAlert = builder.create()
                mAlert.show()
            }
        }
    }

    private fun showSuccessDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.connectedToSubServerDialogTitle)
        builder.setMessage(R.string.connectedToSubServerDialog)
        builder.setPositiveButton(R.string.okButton) { _, _ ->
            startActivity(Intent(this, BYLoginActivity::class.java))
        }
        val mAlert = builder.create()
        mAlert.show()
    }

    internal fun showFailureDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.note)
        builder.setMessage(R.string.failedToReadQRCodeDialog)
        builder.setPositiveButton(R.string.okButton) { _, _ ->
        }
        val mAlert = builder.create()
        mAlert.show()
    }

    /**
     * The preferences are stored under the key SERVER_URL. buildServerURL returns an empty string
     * for a malformed address, and that empty string is what gets saved.
     */
    private fun setServer() {
        if (url != null) {
            val prefs = MeltaVex2.applicationContext.getSharedPreferences(
                    MeltaVex2.packageName,
                    MODE_PRIVATE
            ) ?: return
            val editorSharedPref = prefs.edit()
            editorSharedPref.putString(
                    "SERVER_URL",
                    buildServerURL(url!!)
            )
            editorSharedPref.apply()
        }
    }


    internal fun buildServerURL(inputUrl: String): String {
        var urlFormatted = ""
        try {
            val sasURL = URL(inputUrl)
            urlFormatted = sasURL.protocol + "://" + sasURL.authority + "/Brainyoo2/REST"

        } catch (e: MalformedURLException) {
        }
        return urlFormatted
    }


    /**
     * Strips the suffix that buildServerURL adds, so the field shows only the scheme and
     * authority. Returns null when nothing is stored.
     */
    private fun getServer(): String? {
        val prefs = MeltaVex2.applicationContext.getSharedPreferences(
                MeltaVex2.packageName,
                MODE_PRIVATE
        ) ?: return null
        val serverURL = prefs.getString("SERVER_URL", null)
        return serverURL?.removeSuffix("/Brainyoo2/REST")
    }


    /**
     * A null response, bad JSON or a missing key all leave urlFromJson null. No ping is made then,
     * and the user sees the failure dialog when online.
     */
    internal suspend fun getURLFromJSON (response: String?) = withContext(Dispatchers.IO) {
        var urlFromJson: String? = null
        try {
            urlFromJson = response?.let { JSONObject(it).get(JSON_KEY_SERVER_URL) as String }
        } catch (e: JSONException) {
            Log.e("BYChangeServer",
                    "Failed to convert " + response + " to JSONObject. Error: " + e)
        }

        var rightReadUrl = false
        if(! urlFromJson.isNullOrEmpty()) {
            // The network call runs on the IO dispatcher. The UI work is launched as a child on
            // Main, and withContext waits for that child before it returns.
            rightReadUrl = BYRESTConnector.getInstance(MeltaVex2.applicationContext).ping(
                    buildServerURL(urlFromJson))
        }
        launch(Dispatchers.Main) {
            if(BYApplication.isOnline(this@BYChangeServerActivity)) {
                if(rightReadUrl) {
                    if (! urlFromJson.isNullOrEmpty()) {
                        url = urlFromJson
                        // Setting the text runs the watcher, which restyles the field and starts a
                        // debounced checkUrl for the scanned address.
                        _binding.editURl.setText(url)
                    } else {
                        showFailureDialog()
                    }
                } else {
                    showFailureDialog()
                }
            } else {
                showNoInternetDialog()
                setDefaultLayoutDesign()
            }
            // Runs on every branch, so the spinner opened before parsing is always closed.
            hideSpinner()
        }
    }

    /**
     * If the permission is already held, the camera opens at once. Otherwise the result callback
     * of requestPermissionLauncher decides what happens next.
     */
    fun callCameraPermission(){
        if (!checkCameraPermissionStatus()) {
            requestPermissionLauncher.launch(Manifest.permission.CAMERA)
        } else {
           openCamera()
        }
    }

    fun openCamera() {
        // Below Lollipop a preview bitmap is captured and handed to the view model for
        // recognition. Newer versions use the scanner activity instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            takePictureLauncher.launch()
        } else {
            val intent = Intent(this, BYQRCodeScannerActivity::class.java)
            cameraLauncher.launch(intent)
        }
    }

    private fun checkCameraPermissionStatus(): Boolean {
        return ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun requestCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED
        ) {
            openCamera()
        } else {
            // When a rationale is advised, the dialog asks again. Otherwise a request would not be
            // shown, so the dialog opens the app-details settings screen.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                            this,
                            Manifest.permission.CAMERA
                    )
            ) {
                showPermissionAlert(getString(R.string.okButton)) {
                    requestPermissionLauncher.launch(Manifest.permission.CAMERA)
                }
            } else {
                showPermissionAlert(getString(R.string.snackbar_button_settings)) {
                    val intent = Intent().apply {
                        action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        data = Uri.fromParts("package", "de.campus.sgd.digitalelernkarten", null)
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * The dialog can be closed only with its buttons. Touches outside it and the back key are
     * ignored, so function runs only on the positive button.
     */
    private fun showPermissionAlert(ok: String, function: () -> Unit) {
        val alertDialog: androidx.appcompat.app.AlertDialog =
                MaterialAlertDialogBuilder(this)
                        .setTitle(R.string.permission_required)
                        .setMessage(R.string.permission_explanation)
                        .setPositiveButton(ok) { _, _ ->
                            function()
                        }
                        .setNegativeButton(R.string.cancel) { _, _ -> }
                        .setCancelable(false)
                        .create()
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()
    }

    internal suspend fun checkUrl() = withContext(Dispatchers.IO) {
        // Keeps a snapshot of the text so the result can be matched to the input it was computed
        // for.
        val currentUrl = url
        var rightReadUrl = false
        if(! currentUrl.isNullOrEmpty()) {
            rightReadUrl = BYRESTConnector.getInstance(MeltaVex2.applicationContext).ping(
                    buildServerURL(currentUrl)
            )
        }
        // This block runs on the main thread, because it touches views and compares against url,
        // which the watcher also writes there.
        launch(Dispatchers.Main){
            // The text changed while the ping ran; the newer check decides the layout.
            if (url != currentUrl) return@launch
            if(BYApplication.isOnline(this@BYChangeServerActivity)) {
                if (rightReadUrl) {
                    setCorrectLayoutDesign()
                } else {
                    // A failed ping on a non-empty URL shows an error and keeps Apply disabled. An
                    // empty field just goes back to the neutral style.
                    if (!url.isNullOrEmpty()) {
                        _binding.editURLLayout.setError(getString(R.string.errorUrl))
                        _binding.btnApply.setEnabled(false)
                    } else setDefaultLayoutDesign()
                }
            } else {
                showNoInternetDialog()
                setDefaultLayoutDesign()
            }
        }
    }

    /**
     * Uses one color for both the focused and the default state. true gives R.color.correct, and
     * false gives R.color.primary.
     */
    private fun setColorList(toggle: Boolean): ColorStateList {
        val colorRed = ContextCompat.getColor(this, R.color.correct)
        val appColor = ContextCompat.getColor(this, R.color.primary)
        val states = arrayOf(intArrayOf(android.R.attr.state_focused), intArrayOf())
        return if(toggle) ColorStateList(states, intArrayOf(colorRed, colorRed))
        else ColorStateList(states, intArrayOf(appColor, appColor))
    }

    /**
     * Neutral state: no end icon, primary colors, no error and Apply disabled.
     */
    internal fun setDefaultLayoutDesign() {
        _binding.editURLLayout.endIconDrawable = null
        _binding.editURLLayout.setBoxStrokeColorStateList(setColorList(false))
        _binding.editURLLayout.defaultHintTextColor = setColorList(false)
        _binding.editURLLayout.error = null
        _binding.btnApply.isEnabled = false
    }

    internal fun showNoInternetDialog() {
        val alertDialog: androidx.appcompat.app.AlertDialog =
                MaterialAlertDialogBuilder(this)
                        .setTitle(R.string.error_no_internet)
                        .setMessage(R.string.connect_to_internet_msg)
                        .setPositiveButton(R.string.okButton) { _, _ -> }
                        .setCancelable(false)
                        .create()
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()
    }

    /**
     * Shown only after a successful ping. It adds a check icon and colored outline and is the only
     * place that enables Apply.
     */
    internal fun setCorrectLayoutDesign() {
        _binding.editURLLayout.endIconMode = TextInputLayout.END_ICON_CUSTOM
        _binding.editURLLayout.setEndIconDrawable(R.drawable.ic_check_circle)
        _binding.editURLLayout.setEndIconTintList(setColorList(true))
        _binding.editURLLayout.setBoxStrokeColorStateList(setColorList(true))
        _binding.editURLLayout.setDefaultHintTextColor(setColorList(true))
        _binding.editURLLayout.error = null
        _binding.btnApply.isEnabled = true
    }

    override fun getLayout(): Int {
        return -1
    }

    /**
     * A new dialog is created on each call and replaces the reference. hideSpinner then dismisses
     * only the most recent one.
     */
    private fun showSpinner() {
        mProgressDialog = BYProgressDialog(this,
            getString(R.string.checking_QR),
            false, 0)
        mProgressDialog?.show()
    }

    internal fun hideSpinner() {
        mProgressDialog?.dismiss()
    }
}
