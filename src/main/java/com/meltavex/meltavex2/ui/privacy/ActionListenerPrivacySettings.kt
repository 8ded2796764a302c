package com.meltavex.meltavex2.ui.privacy

import com.meltavex.meltavex2.firebase.PrivacyOption

/**
 * Told when the user ticks or unticks a consent row.
 */
interface ActionListenerPrivacySettings {
    fun onClickItem(option: PrivacyOption, enabled: Boolean)
}
