/*
 * Keeps the media for one vocabulary card in two maps, one for the question side and one for the
 * answer side, each keyed by media type and holding a name and path. The setters and
 * removeMediaData change these maps, and hasAudio, hasImage and getMediaNames read them.
 * getMediaPath answers from the maps too, but for a card with a positive id it checks the card's
 * stored media first.
 */
package com.meltavex.meltavex2.model

import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.features.catalog.core.data.filecard.VocabCardState
import com.meltavex.meltavex2.features.catalog.core.data.filecard.VocabCardState.ANSWER
import com.meltavex.meltavex2.features.catalog.core.data.filecard.VocabCardState.QUESTION
import com.meltavex.meltavex2.media.BYPhotoManager
import com.meltavex.meltavex2.persistence.dao.BYMediaDAO
import com.meltavex.meltavex2.persistence.dao.BYMediaDAO.MediaType

/**
 * provides whole media data from one question/answer combination
 */
class BYVocabMedia {
    // structure: Key = Type / Value = MediaData
    var question = HashMap<MediaType, MediaData?>()
    var answer = HashMap<MediaType, MediaData?>()
    inner class MediaData (
        var name: String?, var path: String?)

    /**
     * Both sides start with IMAGE and AUDIO mapped to null, so hasAudio and hasImage are false
     * until a setter runs.
     */
    init {
        answer[MediaType.IMAGE] = null
        answer[MediaType.AUDIO] = null
        question[MediaType.IMAGE] = null
        question[MediaType.AUDIO] = null
    }

    /**
     * This overload always stores a null path, so getMediaPath can return a non-null value only
     * through a match with a stored filename.
     */
    fun setMediaData(contentType: VocabCardState, mediaType: MediaType, filename: String?) {
        when (contentType) {
            ANSWER -> {
                answer[mediaType] = MediaData(filename, null)
            }
            QUESTION -> {
                question[mediaType] = MediaData(filename, null)
            }
            else -> {
                //no other types supported
            }
        }
    }

    fun setMediaData(contentType: VocabCardState, mediaType: MediaType, filename: String?, path: String?) {
        when (contentType) {
            ANSWER -> {
                answer[mediaType] = MediaData(filename, path)
            }
            QUESTION -> {
                question[mediaType] = MediaData(filename, path)
            }
            else -> {
                //no other types supported
            }
        }
    }

    /**
     * The entry is set to null instead of removed, so the key stays in the map and hasAudio or
     * hasImage returns false for it again.
     */
    fun removeMediaData(contentType: VocabCardState, mediaType: MediaType) {
        when (contentType) {
            ANSWER -> {
                answer[mediaType] = null
            }
            QUESTION -> {
                question[mediaType] = null
            }
        }
    }


    fun hasAudio(contentType: VocabCardState): Boolean {
        return when (contentType) {
            ANSWER -> answer[MediaType.AUDIO] != null
            QUESTION -> question[MediaType.AUDIO] != null
        }
    }

    fun hasImage(contentType: VocabCardState): Boolean {
        return when (contentType) {
            ANSWER -> answer[MediaType.IMAGE] != null
            QUESTION  -> question[MediaType.IMAGE] != null
        }
    }

    /**
     * Answer names come before question names, and entries that are null or have no name are
     * skipped. A null forType reads every entry in both maps. For example, answer IMAGE "a.jpg"
     * and question AUDIO "q.mp3" give ["a.jpg", "q.mp3"] for null, and ["q.mp3"] for AUDIO.
     */
    fun getMediaNames(forType: MediaType? = null): List<String> {
        val list: MutableList<String> = ArrayList()
        if (forType != null) {
            if (answer[forType] != null && answer[forType]?.name != null) list.add(answer[forType]!!.name!!)
            if (question[forType] != null && question[forType]?.name != null) list.add(question[forType]!!.name!!)
        } else {
            for (mediaData in answer.values) if (mediaData != null && mediaData.name != null) list.add(mediaData.name!!)
            for (mediaData in question.values) if (mediaData != null && mediaData.name != null) list.add(mediaData.name!!)
        }
        return list
    }

    /**
     * The stored path comes from the photo manager's current image file, not from the filename
     * argument.
     */
    fun setVocabImagePath(contentType: VocabCardState, filename: String?, mPhotoManager: BYPhotoManager) {
        setMediaData(contentType, MediaType.IMAGE, filename,
            mPhotoManager.meltavexMediaDirImageFile.absolutePath)
    }

    /**
     * handles media paths from newly created media instances (always local var in BYVocabMedia)
     * or returns the file name of media which were persisted already (from fCard data)
     */
    fun getMediaPath(contentType: VocabCardState,
                                 mediaType: MediaType, filecardId: Long, mediaDao: BYMediaDAO
    ): String? {

        // path of a brand new vocab with a new, not persisted media
        val path: String? = when (contentType) {
            ANSWER -> answer[mediaType]?.path
            QUESTION -> question[mediaType]?.path
        }

        //vocab from db - this vocab may have already persisted media
        if (filecardId > 0) {
            // If the id is zero or less, this lookup is skipped and only the in-memory path is
            // used.
            val fc = MeltaVex2.dataManager().filecardDAO.loadFilecardForId(filecardId)
            val mediaList = mediaDao.loadMediasforVocab(fc)
            for (m in mediaList) {
                // The first stored media whose filename equals this side's name makes the method
                // return that name instead of the path.
                if (contentType == ANSWER && answer[mediaType]?.name == m.filename) {
                    return answer[mediaType]?.name
                } else if (contentType == QUESTION && question[mediaType]?.name == m.filename) {
                    return question[mediaType]?.name
                }
            }
        }
        // If no stored filename matches, the in-memory path is returned, which may be null.
        return path
    }
}
