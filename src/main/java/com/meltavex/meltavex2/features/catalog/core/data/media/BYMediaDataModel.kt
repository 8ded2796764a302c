package com.meltavex.meltavex2.features.catalog.core.data.media

import com.meltavex.meltavex2.model.BYMedia
import java.io.Serializable

/**
 * A media file of a lesson or a card as the catalog shows it. type is one of the by_media type
 * strings (see [MultimediaType] and BYMediaDAO.MediaType); filename is the stored file name.
 */
data class BYMediaDataModel(
    val mediaId: Long,
    val filename: String,
    val type: String?,
    val cloudId: Long?,
    val src: String?,
    val originalName: String?
) : Serializable {

    companion object {
        private const val serialVersionUID = 1L

        @JvmStatic
        fun of(media: BYMedia) =
            BYMediaDataModel(media.mediaId, media.filename ?: "", media.type, media.cloudId, media.src, media.originalName)
    }
}
