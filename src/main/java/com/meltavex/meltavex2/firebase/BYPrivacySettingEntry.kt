package com.meltavex.meltavex2.firebase

import androidx.annotation.StringRes

/**
 * One consent row of the privacy settings: title and description (string resources), whether the
 * user can change it, whether it is consented, and the option it switches.
 */
data class BYPrivacySettingEntry(
    @StringRes val title: Int,
    @StringRes val description: Int,
    val changeable: Boolean,
    var isConsented: Boolean,
    val option: PrivacyOption
)
