/*
 * Shows the privacy consent screen and writes the user's choices into BYFirebasePreferences.
 * onCreate loads the stored messaging and crash-report flags into two fields, builds up to three
 * groups whose entries depend on build flags, and passes them to the group adapter, with this
 * activity as both action listener and link listener. Toggling a checkbox only updates those
 * fields through onClickItem. Nothing is stored until one of the three buttons saves and finishes.
 * The companion's check tells callers whether this build has anything to show on this screen.
 */
package com.meltavex.meltavex2.ui.privacy

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.URLUtil
import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.BuildConfig
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.authorization.BYAuthorityManager
import com.meltavex.meltavex2.databinding.ActivityPrivacySettingsBinding
import com.meltavex.meltavex2.firebase.BYPrivacySettingEntry
import com.meltavex.meltavex2.firebase.BYPrivacySettingGroup
import com.meltavex.meltavex2.firebase.PrivacyOption
import com.meltavex.meltavex2.model.BYFeatureType
import com.meltavex.meltavex2.ui.BYAbstractActivity
import com.meltavex.meltavex2.ui.BYWebViewActivity
import com.meltavex.meltavex2.ui.preferences.BYFirebasePreferences
import com.meltavex.meltavex2.util.InternalLinkMovementMethod

/**
 * Activities which shows {@link BYPrivacySettingGroup} and allows to accept, deny or select specific {@link BYPrivacySettingEntry}
 * if it is shown for the first time to the user, it *has to* be accepted. If it can be accessed again via the settings,
 * it is possible to abort the screen.
 */
 internal class BYPrivacySettingsActivity : BYAbstractActivity(), ActionListenerPrivacySettings, InternalLinkMovementMethod.OnLinkClickedListener {

    lateinit var binding : ActivityPrivacySettingsBinding
    /**
     * Read from EXTRA_CANCELABLE. When it is false, the screen can only be left through its
     * buttons, because back is ignored and no up arrow is shown.
     */
    private var cancelable  = false


    lateinit var firebasePreferences : BYFirebasePreferences

    private var isCrashlyticsConsented : Boolean
    private var isCloudMessagingConsented : Boolean

    /**
     * Defaults used before onCreate; both fields are overwritten from preferences there.
     */
    init {
        isCloudMessagingConsented = true
        isCrashlyticsConsented = false
    }

    override fun getLayout(): Int {
        return -1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        firebasePreferences = BYFirebasePreferences.getInstance(applicationContext)

        // Loaded before the groups are built, because createAnalyseGroup uses
        // isCrashlyticsConsented as the crash-report entry's starting state.
        isCloudMessagingConsented = firebasePreferences.isFirebaseMessagingEnabled
        isCrashlyticsConsented = firebasePreferences.isCrashlyticsCollectionEnabled


        cancelable = intent.getBooleanExtra(EXTRA_CANCELABLE, false)
        // add navigation arrow if it is cancelable
        supportActionBar?.setDisplayHomeAsUpEnabled(cancelable)

        binding = ActivityPrivacySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // listOfNotNull drops the essential and analysis groups when their builders return null.
        // The explanation group is always there, so the list holds one to three groups.
        binding.listViewPrivacySettings.adapter = BYPrivacySettingGroupListAdapter(
            listOfNotNull(createExplanationGroup(), createEssentialGroup(), createAnalyseGroup()),
            this, this
        )

        binding.consentToAllButton.setOnClickListener{
            acceptAll()
            finish()
        }
        binding.denyAllButton.setOnClickListener{
            denyAll()
            finish()
        }
        binding.consentToSelectionButton.setOnClickListener{
            acceptSelection()
            finish()
        }
    }


     /**
      * There is no super call, so back does nothing unless the screen is cancelable.
      */
     override fun onBackPressed() {
        if (cancelable) {
            finish()
        }
     }

     /**
      * The slide animation is applied after super.finish, so it replaces the default exit
      * transition, and only in the cancelable case.
      */
     override fun finish() {
        super.finish()
         if (cancelable) {
             overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out)
         }
     }

    /**
     * A group with no entries and only the explanation string, always placed first in the list.
     */
    private fun createExplanationGroup() : BYPrivacySettingGroup {
        val entries: MutableList<BYPrivacySettingEntry> = ArrayList<BYPrivacySettingEntry>()

        return BYPrivacySettingGroup(
            null,
            R.string.privacy_settings_explanation,
            null, null,
            entries
        )
    }

    private fun createEssentialGroup() : BYPrivacySettingGroup? {
        val entries: MutableList<BYPrivacySettingEntry> = ArrayList<BYPrivacySettingEntry>()
        // Both entries in this group use ESSENTIAL_TOOLS, which onClickItem ignores, so toggling
        // them changes nothing that gets saved.
        if (BuildConfig.ENABLE_OCR) {
            entries.add(
            BYPrivacySettingEntry(
                R.string.privacy_settings_entry_pons_title,
                R.string.privacy_settings_entry_pons_description,
                false,
                true,
                PrivacyOption.ESSENTIAL_TOOLS
            ))

        }

        if (BuildConfig.ENABLE_FIREBASE) {
            entries.add(
                BYPrivacySettingEntry(
                    R.string.privacy_settings_entry_messaging_title,
                    R.string.privacy_settings_entry_messaging_description,
                    false,
                    true,
                    PrivacyOption.ESSENTIAL_TOOLS
                ))
        }

        // Returns null when neither build flag is set, so the group is left out rather than shown
        // empty.
        return if (entries.isNotEmpty()) BYPrivacySettingGroup(
            R.string.privacy_settings_group_required_title,
            R.string.privacy_settings_group_required_description,
            null, null,
            entries
        ) else null
    }
    private fun createAnalyseGroup() : BYPrivacySettingGroup? {
        val entries: MutableList<BYPrivacySettingEntry> = ArrayList<BYPrivacySettingEntry>()


        // This entry uses the CRASHLYTICS option, so toggling it updates isCrashlyticsConsented
        // through onClickItem.
        if (isCrashlyticsAvailable()) {
            entries.add(
                BYPrivacySettingEntry(
                    R.string.privacy_settings_entry_crashlytics_title,
                    R.string.privacy_settings_entry_crashlytics_description,
                    true,
                    isCrashlyticsConsented,
                    PrivacyOption.CRASHLYTICS
                )
            )
        }

        return if (entries.isNotEmpty()) BYPrivacySettingGroup(
            R.string.privacy_settings_group_analyse_title,
            R.string.privacy_settings_group_analyse_description,
            null, null,
            entries
        ) else null
    }

    private fun isCrashlyticsAvailable() : Boolean {
        // True only when the build enables crash reporting and the user lacks the
        // CRASHLYTICS_DISABLED right. For example, an active build plus that right gives false,
        // which hides the entry and keeps acceptAll from switching it on.
        return BuildConfig.CRASHLYTICS_ACTIVE && !BYAuthorityManager.getInstance().hasUserRightOf(
            BYFeatureType.CRASHLYTICS_DISABLED)
    }


     private fun acceptAll() {
         isCloudMessagingConsented = true
         if (isCrashlyticsAvailable()) {
             isCrashlyticsConsented = true
         }
         saveSettings()
     }

     private fun acceptSelection() {
         // Saves the fields as onClickItem last left them; they start from the stored values.
         saveSettings()
     }

     private fun denyAll() {
         // only essential settings left
         isCrashlyticsConsented = false
         saveSettings()
     }


    /**
     * Every button path ends here before finish. Each one writes both flags and records that the
     * settings screen has been shown.
     */
    private fun saveSettings() {
        firebasePreferences.isFirebaseMessagingEnabled = isCloudMessagingConsented
        firebasePreferences.isCrashlyticsCollectionEnabled = isCrashlyticsConsented
        firebasePreferences.setPrivacySettingsAlreadyShown(true)
    }

     /**
      * Only changes the in-memory fields; stored preferences change only when a button calls
      * saveSettings.
      */
     override fun onClickItem(option: PrivacyOption, enabled: Boolean) {
         when (option) {
             PrivacyOption.MESSAGING -> isCloudMessagingConsented = enabled
             PrivacyOption.CRASHLYTICS -> isCrashlyticsConsented = enabled
             PrivacyOption.ESSENTIAL_TOOLS -> {} // cannot be deactivated
         }
     }

    /**
     * Returns true when this activity opened something for the link, and false for null, any other
     * key, or a link that is not HTTPS.
     */
    override fun onLinkClicked(url: String?): Boolean {
        if (url != null) {
            if (url == "imprint") {
                val title = getString(R.string.imprint)
                val path = getString(R.string.legalNoticeUrl)
                showFile(title, path)
                return true
            } else if (url == "privacy") {
                val localPath = getString(R.string.dataSecurityUrl)
                val title = getString(R.string.privacy)
                // privacy statement is read directly from the app's file system directory
                val privacyPath = "file://" + MeltaVex2.fileSystemDirectory.absolutePath + "/" + localPath
                showFile(title, privacyPath)
                return true

            } else if (URLUtil.isHttpsUrl(url)) {
                openBrowser(url)
                return true
            }
        }
        return false
    }

    /**
     * opens given link in browser
     *
     * @param link to be opened
     */
    private fun openBrowser(link: String) {
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        startActivity(browserIntent)
    }



    private fun showFile(title: String, path: String) {
        val intent = Intent(this, BYWebViewActivity::class.java)
        // Title and path are passed as plain string extras on an explicit intent to
        // BYWebViewActivity.
        intent.putExtra("EXTRA_PATH", path)
        intent.putExtra("EXTRA_TITLE", title)
        this.startActivity(intent)
    }


    companion object {
        const val EXTRA_CANCELABLE = "EXTRA_CANCELABLE"
        /**
         * True if Firebase, OCR or the OCR dictionary is enabled. If only crash reporting is
         * active, the result depends on the user not holding CRASHLYTICS_DISABLED:
         * CRASHLYTICS_ACTIVE alone with that right gives false.
         */
        fun arePrivacySettingsNeeded() : Boolean {
            var showActivity = false
            if (BuildConfig.ENABLE_FIREBASE) {
                showActivity = true
            } else if (BuildConfig.ENABLE_OCR) {
                showActivity = true
            } else if (BuildConfig.ENABLE_OCR_DICTIONARY) {
                showActivity = true
            } else if (BuildConfig.CRASHLYTICS_ACTIVE) {
                // only need to display the activity if the crashlytics are not deactivated via mdm
                // otherwise there is no need to display the activity
                if (!BYAuthorityManager.getInstance().hasUserRightOf(BYFeatureType.CRASHLYTICS_DISABLED)) showActivity = true
            }
            return showActivity
        }
    }
}
