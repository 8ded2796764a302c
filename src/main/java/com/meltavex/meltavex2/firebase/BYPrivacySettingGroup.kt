package com.meltavex.meltavex2.firebase

import androidx.annotation.StringRes

/**
 * A group of consent rows with a title (none for the explanation at the top) and a description
 * (string resources, the description may hold links), an optional link below the description
 * (its text resource and its target) and the group's entries.
 */
data class BYPrivacySettingGroup(
    @StringRes val title: Int?,
    @StringRes val description: Int,
    @StringRes val linkText: Int?,
    val link: String?,
    val entries: List<BYPrivacySettingEntry>
)
