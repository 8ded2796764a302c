package com.meltavex.meltavex2.firebase

/**
 * What a privacy consent entry switches: Firebase Cloud Messaging, Crashlytics, or tools the app
 * needs to work (always on).
 */
enum class PrivacyOption {
    MESSAGING,
    CRASHLYTICS,
    ESSENTIAL_TOOLS
}
