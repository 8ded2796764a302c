package com.meltavex.meltavex2.features.catalog.framework.db.media

import com.meltavex.meltavex2.features.catalog.core.data.media.BYMediaDataModel

/**
 * One by_media row as BYMediaDaoKt reads it. changed and deleted are the 0/1 column values.
 */
data class BYMediaEntity(
    val mediaId: Long,
    val fkFilecardId: Long,
    val fkLessonId: Long,
    val filename: String,
    val cloudId: Long,
    val originalName: String,
    val type: String,
    val changed: Int,
    val deleted: Int,
    val src: String
) {
    fun toDataModel() = BYMediaDataModel(mediaId, filename, type, cloudId, src, originalName)
}
