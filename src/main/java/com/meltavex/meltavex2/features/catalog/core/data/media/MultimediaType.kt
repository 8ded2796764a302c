package com.meltavex.meltavex2.features.catalog.core.data.media

import com.meltavex.meltavex2.model.BYMedia

/**
 * The kinds of media a multimedia lesson can hold. The value is the type string stored in
 * by_media.type.
 */
enum class MultimediaType(val value: String) {
    EPUB(BYMedia.MEDIA_TYPE_KEY_EPUB),
    VIDEO(BYMedia.MEDIA_TYPE_KEY_STREAMINGVIDEO),
    ATTACHMENT(BYMedia.MEDIA_TYPE_KEY_ATTACHMENT),
    WEB_BASED_TRAINING(BYMedia.MEDIA_TYPE_EXTERNAL_WBT)
}
