/*
 * Shows the entry screen where the user picks login, registration, anonymous start or a server
 * change. Each choice is started for a result so that, when it returns, this screen can close too
 * if the shared exit flag is set. When in-app purchases are enabled, the user lacks the
 * NO_IN_APP_PURCHASES right and the mail dialog has not yet been shown, it asks the billing view
 * model for past purchases behind a progress dialog. The purchase tokens are then sent from an IO
 * coroutine to the server, which answers with account mail addresses. One address opens login with
 * that mail; several are listed once in a dialog, and that flag survives activity recreation.
 */
package com.meltavex.meltavex2.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.android.billingclient.api.Purchase
import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.BuildConfig
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.authorization.BYAuthorityManager
import com.meltavex.meltavex2.authorization.PreCallServiceCheck
import com.meltavex.meltavex2.billing.BYBillingRepository
import com.meltavex.meltavex2.billing.BillingViewModel
import com.meltavex.meltavex2.cloud.BYRESTConnector
import com.meltavex.meltavex2.cloud.util.BYGsonParser
import com.meltavex.meltavex2.databinding.ContentviewChooseLoginBinding
import com.meltavex.meltavex2.exceptions.BYMaintenanceModeException
import com.meltavex.meltavex2.model.BYFeatureType
import com.meltavex.meltavex2.ui.dialog.BYProgressDialog
import com.meltavex.meltavex2.ui.util.BYBugReportUtil
import com.google.gson.reflect.TypeToken
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BYChooseLoginActivity : AppCompatActivity() {

    private lateinit var binding: ContentviewChooseLoginBinding

    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 makes
     * the first press always show the toast.
     */
    private var mLastPressedTime: Long = 0
    /**
     * Set once the multi-mail dialog has appeared and restored from the saved bundle, so a
     * recreated activity skips the purchase query and the dialog.
     */
    private var mMailDialogShown = false
    /**
     * Holds only the most recently created dialog; hideSpinner dismisses that one.
     */
    var mProgressDialog: BYProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before the mMailDialogShown check further down, or a rotated screen would query
        // purchases again.
        if (savedInstanceState != null) {
            recoverSavedInstance(savedInstanceState)
        }

        window.setFormat(PixelFormat.RGBA_8888)

        binding = ContentviewChooseLoginBinding.inflate(layoutInflater)

        setContentView(binding.root)

        if (BuildConfig.EMPTY_CHOOSELOGIN_ACTIONBAR) {
            if (supportActionBar != null) {
                supportActionBar!!.setDisplayHomeAsUpEnabled(false)
            }
            title = ""
        }
        else {
            setTitle(R.string.app_name)
        }

        binding.btnLogin.setOnClickListener {
            Log.d(TAG, "Login Button Pressed - Go To Login View")
            // Every child screen uses request code 1; onActivityResult does not look at the code.
            startActivityForResult(Intent(this, BYLoginActivity::class.java), 1)
        }

        //Hide the registration buttons, if a custom server is set.
        val serverUrl = MeltaVex2.applicationContext
                .getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE)
                .getString("SERVER_URL", "")
        // Any non-empty stored SERVER_URL counts as a custom server; a missing or empty value
        // keeps the registration buttons available.
        val disableLogin = !serverUrl.isNullOrEmpty()

        // The login button depends only on the build flag, not on disableLogin, so login stays
        // possible on a custom server.
        binding.btnLogin.visibility = if (BuildConfig.SHOW_LOGIN_BUTTON) View.VISIBLE else View.GONE

        binding.btnRegister.setOnClickListener {
            Log.d(TAG, "Register Button Pressed - Go To Registration")
            startActivityForResult(Intent(this, BYRegisterActivity::class.java), 1)
        }
        binding.btnRegister.visibility = if (BuildConfig.SHOW_REGISTER_BUTTON && !disableLogin) View.VISIBLE else View.GONE
        binding.btnStartNow.setOnClickListener {
            Log.d(TAG, "Anonymous Registration Button Pressed - Go To Anonymous Registration View")
            val registerIntent = Intent(this, BYRegisterActivity::class.java)
            registerIntent.putExtra("anonymouse_login", true)
            startActivityForResult(registerIntent, 1)
        }
        binding.btnStartNow.visibility = if (BuildConfig.SHOW_ANONYMOUS_LOGIN_BUTTON && !disableLogin) View.VISIBLE else View.GONE

        binding.btnConnectServer.setOnClickListener {
            Log.d(
                TAG,
                "Connect Server Button Pressed - Go To Connect Server Fragment"
            )
            val connectServer = Intent(this, BYChangeServerActivity::class.java)
            startActivityForResult(connectServer, 1)
        }
        binding.btnConnectServer.visibility = if (BuildConfig.ENABLE_ALTERNATIVE_SERVER) View.VISIBLE else View.GONE

        if (!mMailDialogShown) {
            //Query the billing service, to check, if the user already purchased the App in the past
            if (BuildConfig.ENABLE_IN_APP_PURCHASE) {
                if (!BYAuthorityManager
                                .getInstance()
                                .hasUserRightOf(BYFeatureType.NO_IN_APP_PURCHASES)
                ) {
                    // The spinner must be hidden on every outcome: directly when nothing is found,
                    // or inside checkForPurchases on both success and failure.
                    showSpinner()
                    val model = ViewModelProvider(this).get(BillingViewModel::class.java)

                    model.queryPurchases(object : BYBillingRepository.GetPurchasesInterface {
                        override fun noPurchasesFound()
                        {
                            hideSpinner()
                        }

                        override fun processPurchases(inAppPurchases: HashSet<Purchase>, subscriptionPurchases: HashSet<Purchase>) {
                            // Both sets are merged into one list, so one-time and subscription
                            // purchases are sent to the server in a single request.
                            val purchasesList = ArrayList(inAppPurchases)
                            purchasesList.addAll(subscriptionPurchases)

                            checkForPurchases(purchasesList)
                        }
                    })
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_login, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.

        // noinspection SimplifiableIfStatement
        val returnValue: Boolean
        if (item.itemId == R.id.action_bug_report) {
            val context: Context = this
            // The chooser lets the user pick a mail app; the null argument is passed through to
            // the bug report helper as is.
            val chooserIntent = Intent.createChooser(
                BYBugReportUtil.createEmailIntent(
                    context,
                    null,
                    getString(R.string.subject_login_bug)
                ),
                resources.getString(R.string.sendEmail)
            )
            try {
                startActivity(chooserIntent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(
                    context,
                    getString(R.string.toast_no_email_clients_installed),
                    Toast.LENGTH_SHORT
                ).show()
            }
            returnValue = true
        } else {
            returnValue = super.onOptionsItemSelected(item)
        }
        return returnValue
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Runs after any child screen started for result returns, so setting the exit flag
        // elsewhere also closes this screen.
        if (BYExitNotifier.getInstance().isExitting) {
            finish()
        }
    }

    /**
     * errorResourceId must be a string resource; the dialog only offers OK, which does nothing
     * beyond closing it.
     */
    fun createAndShowServerUserMessageDialog(errorResourceId: Int) {
        AlertDialog.Builder(this)
                .setTitle(R.string.error)
                .setMessage(errorResourceId)
                .setPositiveButton(android.R.string.ok, null)
                .show()
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)

        // Remember whether the dialog with the restored mail addresses was already shown,
        // so it is shown only once.
        savedInstanceState.putBoolean(MAIL_DIALOG_SHOWN, mMailDialogShown)
    }

    private fun recoverSavedInstance(savedInstanceState: Bundle) {
        mMailDialogShown = savedInstanceState.getBoolean(MAIL_DIALOG_SHOWN, false)
    }

    internal fun switchToLoginWithMail(mail: String) {
        Log.d(TAG, "Meltavex user successfully restored (" + mail + ")")
        // Started with startActivity rather than for result, so the exit check in onActivityResult
        // does not run when it returns.
        val intent = Intent(this, BYLoginActivity::class.java)
        intent.putExtra(INTENT_IN_APP_RESTORE_MAIL, mail)
        startActivity(intent)
    }

    internal fun showDialogWithMails(mails: List<String>) {
        // Each mail gets a leading line break, e.g. ["a", "b"] gives "\na\nb", so every address
        // sits on its own line under the message text.
        var mailsAsSingleString = ""

        for (mail in mails) {
            mailsAsSingleString += "\n" + mail
        }

        Log.d(TAG, "Multiple mail addresses found while restoring:" + mailsAsSingleString)

        // Set before showing so that saving state right after the dialog appears already records
        // it.
        mMailDialogShown = true
        AlertDialog.Builder(this)
                .setTitle(R.string.title_multiple_mails_found_title)
                .setMessage(getString(R.string.dialog_multiple_mails_found) + mailsAsSingleString)
                .setPositiveButton(android.R.string.ok, null)
                .setCancelable(false)
                .show()
    }

    private fun showSpinner() {
        val messageText = getString(R.string.initialize)
        // Creates a new dialog on each call and replaces the reference, so an earlier dialog that
        // was never dismissed is no longer tracked.
        mProgressDialog = BYProgressDialog(
            this,
            messageText,
            false,
            0
        )
        mProgressDialog?.show()
    }

    internal fun hideSpinner() {
        if (mProgressDialog != null) {
            mProgressDialog!!.dismiss()
        }
    }

    override fun onBackPressed() {
        if (MeltaVex2.EXIT_TOAST_IS_ENABLED) {
            val currentTime = System.currentTimeMillis()
            // Example: first press at 10000 ms shows the toast and stores 10000; a press at 11500
            // differs by 1500, which is not above 2500, so the app exits; a press at 13000 instead
            // would show the toast again.
            if (currentTime - mLastPressedTime > EXIT_TRESHOLD) {
                Toast.makeText(
                    this,
                    applicationContext.getString(R.string.exit_toast),
                    Toast.LENGTH_SHORT
                ).show()
                mLastPressedTime = currentTime
            } else {
                exit()
            }
        } else {
            exit()
        }
    }

    /**
     * Raising the exit flag lets screens lower in the stack close when they get a result;
     * finishAffinity also finishes this task's activities below this one.
     */
    private fun exit()
    {
        BYExitNotifier.getInstance().doExit(true)
        finish()
        finishAffinity()
    }

    fun checkForPurchases(result: List<Purchase>) {
        // Runs in a new IO scope that is not tied to the activity lifecycle; all UI work is posted
        // back through Dispatchers.Main.
        CoroutineScope(Dispatchers.IO).launch {
            val purchaseTokens: List<String> = getPurchaseTokens(result)
            val connector: BYRESTConnector = BYRESTConnector.getInstance(MeltaVex2.applicationContext)

            try {
                // A refused pre-call check is turned into a maintenance exception so that the
                // catch block below shows the matching message.
                if (!PreCallServiceCheck.getInstance(connector).serverRequestGranted(MeltaVex2.applicationContext)) {
                    throw BYMaintenanceModeException(getString(R.string.error_precall_service_message))
                }

                // The token list is serialized as a JSON array and becomes the request body.
                val serializedPurchaseTokens = BYGsonParser
                        .getInstance()
                        .toJson(purchaseTokens)

                // The TypeToken tells the connector to deserialize the response as a set of
                // strings; any failure, including an IOException, jumps to the catch block.
                val mails = connector.requestResource<Set<String>>("/User/IAP/android/getUser",
                        object : TypeToken<Set<String>>() {}.type,
                        serializedPurchaseTokens,
                        false)

                CoroutineScope(Dispatchers.Main).launch {
                    hideSpinner()

                    // An empty set only hides the spinner; no message is shown and the choose
                    // screen stays as it is.
                    if (mails.isNotEmpty()) {
                        if (mails.size == 1) {
                            switchToLoginWithMail(mails.first())
                        } else {
                            showDialogWithMails(ArrayList<String>(mails))
                        }
                    }
                }

            } catch (e: Exception) {
                CoroutineScope(Dispatchers.Main).launch {
                    hideSpinner()

                    // This default restore error covers every exception other than the two cases
                    // mapped below.
                    var messageId = R.string.error_restore_purchases

                    // An IOException means the server could not be reached, while a maintenance
                    // exception comes from the failed pre-call check above.
                    if (e is IOException) {
                        messageId = R.string.error_server_unreachable
                    } else if (e is BYMaintenanceModeException) {
                        messageId = R.string.error_precall_service_message
                    }
                    createAndShowServerUserMessageDialog(messageId)
                }
            }
        }
    }

    private fun getPurchaseTokens(result: List<Purchase>): List<String> {
        // Collects one token per purchase in the given order; duplicates are kept and an empty
        // input gives an empty list.
        val purchaseTokens: ArrayList<String> = ArrayList()

        for (purchase in result) {
            val token = purchase.purchaseToken
            purchaseTokens.add(token)
        }

        return purchaseTokens
    }

    companion object {
        /**
         * Milliseconds allowed between two back presses for them to count as a request to exit.
         */
        private const val EXIT_TRESHOLD = 2500

        private val TAG = BYChooseLoginActivity::class.java.simpleName

        /**
         * Intent extra key under which the restored mail address is passed to the login screen.
         */
        const val INTENT_IN_APP_RESTORE_MAIL = "INTENT_IN_APP_RESTORE_MAIL"
        /**
         * Bundle key for saving and restoring mMailDialogShown.
         */
        const val MAIL_DIALOG_SHOWN = "MAIL_DIALOG_SHOWN"
    }
}
