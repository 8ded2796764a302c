package com.meltavex.meltavex2.media

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.util.Log
import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.R
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID

/**
 * Holds the file pair for one recording. createVideoFile must run first; until then the copy
 * methods return false because no target file is set.
 */
class BYVideoManager(private val mContext: Context) {
    var videoFileName: String? = null
        private set
    var publicAlbumVideoFile: File? = null // Video file in Public Gallery (for Camera capture)
        private set
    var appMediaDirVideoFile: File? = null // Video file in App asset folder (copy of video in Public Gallery)
        private set
    private val mAlbumDir = File(
        Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
        mContext.getString(R.string.app_name)
    )

    init {
        if (!mAlbumDir.exists()) {
            // mkdir creates only the final directory, so this relies on the public Movies
            // directory already existing.
            mAlbumDir.mkdir()
        }
    }

    /**
     * Creates new video file with unique file name based on the UUID class.
     */
    fun createVideoFile() {
        // The same name, for example "android_<uuid>.mp4", is used in both directories, so the app
        // copy mirrors the album file's name.
        videoFileName = "android_" + UUID.randomUUID() + FILE_EXTENSION
        publicAlbumVideoFile = File(mAlbumDir.absolutePath, videoFileName)
        appMediaDirVideoFile = File(MeltaVex2.mediaDirectory, videoFileName)
    }

    /**
     *
     * Open [Uri] from file chooser and copy data to app media directory
     *
     * @param uri source URI of video
     * @return boolean `true` if successful stored, `false` otherwise
     */
    fun generateFromGallery(uri: Uri): Boolean {
        // Copy original file to internal app media folder
        return copyVideoFromUri(uri)
    }

    private fun copyVideoFromUri(videoSrcUri: Uri): Boolean {
        // Null until createVideoFile has been called.
        val absoluteFilePath = appMediaDirVideoFile?.absolutePath
            ?: return false
        val inputStream = mContext.contentResolver.openInputStream(videoSrcUri)
            ?: return false
        var bufferedOutputStream: BufferedOutputStream? = null
        var result = true
        try {
            // Opened with append set to false, so an existing file with this name is overwritten.
            bufferedOutputStream = BufferedOutputStream(
                FileOutputStream(absoluteFilePath, false)
            )
            val buf = ByteArray(FILE_BUFFER_SIZE)
            var len = inputStream.read(buf)
            while (len != -1) {
                bufferedOutputStream.write(buf, 0, len)
                len = inputStream.read(buf)
            }
        } catch (e: IOException) {
            result = false
            Log.d(TAG, "Save video failed.", e)
            // removeVideo deletes the album file from the last createVideoFile call, not the copy
            // in the app media directory.
            removeVideo()
        } finally {
            try {
                inputStream.close()
                // A failure while closing is logged and makes the method return false.
                bufferedOutputStream?.close()
            } catch (e: IOException) {
                result = false
                Log.d(TAG, "Closing buffer streams after saving video failed.", e)
                removeVideo()
            }

        }
        return result
    }

    /**
     *
     * Use the video recorded with the camera and copy data to app media directory
     *
     * @return boolean `true` if successful stored, `false` otherwise
     */
    fun generateFromCamera(): Boolean {
        val sourceVideoUri: Uri = Uri.fromFile(publicAlbumVideoFile)
        // A Uri without a path yields false without any copying.
        return sourceVideoUri.path?.let { saveVideo(it) } ?: false
    }

    private fun removeVideo() {
        if (publicAlbumVideoFile != null && !publicAlbumVideoFile!!.delete())
            Log.d(TAG, "Remove video at path " + publicAlbumVideoFile!!.path + " failed")
    }

    private fun saveVideo(sourceFilePath: String): Boolean {
        // An empty path returns false before any stream is opened.
        if (sourceFilePath.isEmpty())
            return false
        var bufferedInputStream: BufferedInputStream? = null
        var bufferedOutputStream: BufferedOutputStream? = null
        var result = true
        val absoluteFilePath = appMediaDirVideoFile?.absolutePath
            ?: return false
        try {
            bufferedInputStream = BufferedInputStream(FileInputStream(sourceFilePath))
            bufferedOutputStream = BufferedOutputStream(
                FileOutputStream(absoluteFilePath, false)
            )
            val buf = ByteArray(FILE_BUFFER_SIZE)
            var len = bufferedInputStream.read(buf)
            while (len != -1) {
                bufferedOutputStream.write(buf, 0, len)
                len = bufferedInputStream.read(buf)
            }
        } catch (e: IOException) {
            result = false
            Log.d(TAG, "Save video failed.", e)
            removeVideo()
        } finally {
            try {
                bufferedInputStream?.close()
                bufferedOutputStream?.close()
            } catch (e: IOException) {
                result = false
                Log.d(TAG, "Closing buffer streams after saving video failed.", e)
                removeVideo()
            }

        }
        return result
    }

    companion object {

        private val TAG = BYVideoManager::class.java.simpleName
        private const val FILE_EXTENSION = ".mp4"
        /**
         * Bytes copied per read/write round.
         */
        private const val FILE_BUFFER_SIZE = 1024
    }
}
