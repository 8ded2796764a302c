/*
 * Records microphone audio into a file supplied by BYAudioManager, plays it back with seek and
 * skip controls, and passes the file's name and media path to saveRecordingCallback on Save. The
 * record button drives startRecording, the timer runnable and stopRecording. stopRecording calls
 * setupPlayable(true), which swaps the record layout for the playback layout. Playback builds a
 * fresh MediaPlayer in startPlayer, and pausePlayer and stopPlayer tear it down. The flags
 * isRecording, hasAudio and isPaused decide each button's branch. currentPlayerPosition and
 * updatedTime carry position and length between the no-player and player states.
 */
package com.meltavex.meltavex2.ui

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Typeface
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.Button
import android.widget.SeekBar
import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.databinding.DialogAudioRecorderBinding
import com.meltavex.meltavex2.log.BYLogSettings
import com.meltavex.meltavex2.log.BYLogger
import com.meltavex.meltavex2.media.BYAudioManager
import org.apache.commons.lang3.exception.ExceptionUtils
import java.io.IOException

/**
 * The audio recording and playing controller.
 */
class BYRecordAudioFragment(
    val saveRecordingCallback: (String, String) -> Unit = { _, _ -> },
    val filenamePrefix: String = ""
) : DialogFragment() {
    // Main-looper handler that reposts updateTimerThread while recording; stopRecording clears its
    // queue and nulls it, which ends the loop.
    private var customTimerHandler: Handler? = null
    // Drives the playback progress loop started in startPlayer; stopPlayer clears and nulls it.
    private var customSeekBarHandler: Handler? = null

    // Uptime in ms when recording started; the timer's elapsed time is measured from it.
    private var startTime = 0L
    // Length in ms: elapsed recording time while recording, replaced by the player's duration once
    // playback starts; it bounds skips and the seek bar.
    private var updatedTime = 0L
    // Playback position in ms, kept while no player exists so the next startPlayer or
    // unpausePlayer resumes from it.
    private var currentPlayerPosition = 0

    private lateinit var dialog: AlertDialog
    private lateinit var binding: DialogAudioRecorderBinding
    private var isRecording: Boolean = false
    private var recorder: MediaRecorder? = null
    // Written only by setupPlayable, so it is true exactly while the playback layout is shown.
    private var hasAudio = false
    private var isPaused = false
    private var player: MediaPlayer? = null
    // Empty until the first recording; while empty, createNewAudioFile builds a manager and file,
    // and later recordings reuse that same file.
    private lateinit var currentAudioName: String
    // Created lazily by createNewAudioFile; until then save, delete and playback find no file
    // path.
    private var mAudioManager: BYAudioManager? = null

    companion object {
        /**
         * Skip step in ms for the skip buttons.
         */
        const val SKIP = 5000
        const val MILLI_TO_SEC = 1000

        /**
         * Builds the fragment with the callback and prefix passed as constructor arguments.
         */
        fun newInstance(
            saveRecordingCallback: (String, String) -> Unit,
            filenamePrefix: String = ""
        ): BYRecordAudioFragment {
            return BYRecordAudioFragment(
                saveRecordingCallback,
                filenamePrefix
            )
        }
    }

    init {
        currentAudioName = ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created again by the fragment manager (after a rotation or a restart), the recorder has
        // neither the editor's callback nor its recording, so it closes.
        if (savedInstanceState != null) {
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back press and outside touches cannot close the dialog, so only its buttons end it.
        isCancelable = false

        binding = DialogAudioRecorderBinding.inflate(requireActivity().layoutInflater)
        val typeface: Typeface? =
            ResourcesCompat.getFont(requireContext(), R.font.roboto_regular)
        binding.recordCountdown.typeface = typeface

        // The icon changes only after startRecording succeeds; stopping hides this button via
        // setupPlayable, so its icon is reset in deleteRecording instead.
        binding.recordingButton.setOnClickListener {
            if (isRecording) {
                stopRecording()
            } else {
                startRecording()
                if (isRecording) {
                    binding.recordingButton.setImageResource(R.drawable.ic_stop)
                }
            }
        }

        // Three cases: a paused player resumes, a playing one pauses, and with no player a new one
        // is built.
        binding.playRecordedAudioButton.setOnClickListener {
            val tempPlayer = player
            if (tempPlayer != null) {
                if (isPaused) {
                    unpausePlayer(tempPlayer)
                } else {
                    pausePlayer()
                }
            } else {
                // Having reached the end, playback restarts from 0; e.g. a 12000 ms recording
                // skipped to 12000 plays from 0.
                if (currentPlayerPosition.toLong() == updatedTime) {
                    currentPlayerPosition = 0
                }
                startPlayer()
            }
        }

        // With a player it seeks 5000 ms ahead. Without one it moves only the stored position,
        // clamped to updatedTime.
        binding.skipSecForward.setOnClickListener {
            player?.let { player ->
                currentPlayerPosition = player.currentPosition + 5000
                player.seekTo(currentPlayerPosition)
            } ?: run {
                // Example: with updatedTime 3000 the position jumps to 3000. With 12000, a
                // position of 5000 goes to 10000, and 10000 goes to 12000.
                if (updatedTime < SKIP) {
                    setupProgress(updatedTime.toInt())
                } else {
                    // Not more than maximum audio length
                    if (currentPlayerPosition + 5000 <= updatedTime) {
                        currentPlayerPosition += SKIP
                        setupProgress(currentPlayerPosition)
                    } else {
                        setupProgress(updatedTime.toInt())
                    }
                }
            }
        }

        // With a player it seeks 5000 ms back; without one the stored position is clamped at 0, so
        // 3000 becomes 0.
        binding.skipSecBack.setOnClickListener {
            player?.let { player ->
                currentPlayerPosition = player.currentPosition - 5000
                player.seekTo(currentPlayerPosition)
            } ?: run {
                // Not less than 0
                currentPlayerPosition = currentPlayerPosition.minus(SKIP).coerceAtLeast(0)
                setupProgress(currentPlayerPosition)
            }
        }

        // Playback is paused before the confirmation appears; if the user cancels, the player
        // stays paused at the saved position.
        binding.deleteRecording.setOnClickListener {
            if (player != null) {
                pausePlayer() // Will set currentPlayerPosition = player.currentPosition
            }
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.delete_audio_title)
                .setMessage(R.string.delete_recording)
                .setPositiveButton(R.string.delete) { dialog, id ->
                    deleteRecording()
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
        }

        // The seek bar's max is the recording length in ms, so progress values are positions in
        // ms.
        binding.audioSeekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) {
                // Only user drags act; progress set from code returns here with b false and is
                // ignored.
                if (b) {
                    player?.let {
                        it.seekTo(i)
                    } ?: run {
                        // With no player, the bar's max is refreshed to the recording length.
                        seekBar.max = updatedTime.toInt()
                    }
                    // Stores the dragged position so the next startPlayer seeks to it.
                    setupProgress(i)
                }
            }

            // Pauses a playing player during the drag; the isPaused check keeps an already paused
            // player from being restarted in onStopTrackingTouch.
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                if (!isPaused) {
                    player?.let {
                        it.pause()
                    }
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                if (!isPaused) {
                    player?.let {
                        it.start()
                    }
                }
            }
        })

        val builder = AlertDialog.Builder(requireContext())
        builder.setView(binding.root)
        // Save acts only after recording stopped with audio present; setupPlayable keeps the
        // button disabled otherwise.
        builder.setPositiveButton(R.string.save) { dialog, id -> if (!isRecording && hasAudio) saveRecording() }
        builder.setNegativeButton(R.string.cancel, null)
        dialog = builder.create()
        dialog.let { dialog ->
            // Use a listener for the OnShow() event of the dialog in order to add
            // a custom listener to the negative button of the dialog and prevent from
            // closing on click.
            dialog.setOnShowListener { dialogInterface ->
                val dialogBuilder = dialogInterface as AlertDialog
                // Dialog buttons can be fetched only once the dialog is shown, hence this show
                // listener.
                val cancel: Button = dialogBuilder.getButton(AlertDialog.BUTTON_NEGATIVE)
                val record: Button = dialogBuilder.getButton(AlertDialog.BUTTON_POSITIVE)
                // Save starts disabled and gray; setupPlayable re-enables it when a recording
                // exists.
                record.isEnabled = false
                // Context.getColor(int) exists only from API 23.
                if (Build.VERSION.SDK_INT >= 23) {
                    record.setTextColor(requireContext().getColor(R.color.default_disabled))
                }
                // Replacing the negative button's listener removes the default dismissal. With
                // audio, the user must confirm; the file is then removed and the dialog dismissed.
                // Dismissal runs onDismiss, which stops the recorder and player.
                cancel.setOnClickListener {
                    if (hasAudio) {
                        AlertDialog.Builder(
                            requireContext()
                        )
                            .setTitle(R.string.cancel_audio_title)
                            .setMessage(R.string.cancel_recording)
                            .setNegativeButton(R.string.cancel, null)
                            .setPositiveButton(R.string.dialog_continue) { dialog, id ->
                                deleteRecording()
                                dialogInterface.dismiss()
                            }
                            .show()
                    } else {
                        dismiss()
                    }
                }
            }
        }

        // The dialog opens in the record-only layout.
        setupPlayable(false)

        return dialog
    }

    // Resumes from the stored position if it lies before the end; otherwise the player is rebuilt
    // through stopPlayer and startPlayer.
    private fun unpausePlayer(player: MediaPlayer) {
        isPaused = false
        if (currentPlayerPosition < player.duration) {
            player.seekTo(currentPlayerPosition)
            binding.playRecordedAudioButton.setImageResource(R.drawable.ic_pause)
            player.start()
        } else {
            stopPlayer()
            startPlayer()
        }
    }

    // Keeps the stored position, the time label and the seek bar in step.
    private fun setupProgress(currentTime: Int) {
        currentPlayerPosition = currentTime
        binding.recordCountdown.text = getTimeTextFormat(currentTime.toLong())
        binding.audioSeekbar.progress = currentTime
    }

    // A new MediaPlayer is built on each start and prepared synchronously on the manager's public
    // file. Its duration then replaces updatedTime and the seek bar max before seeking to the
    // stored position.
    private fun startPlayer() {
        player = MediaPlayer()
        isPaused = false
        customSeekBarHandler = Handler(Looper.getMainLooper())
        val tempPlayer = player
        if (tempPlayer != null) {
            try {
                mAudioManager?.let { mAudioManager ->
                    tempPlayer.setDataSource(mAudioManager.getPublicAudioFile().path)
                }
                tempPlayer.prepare()
            } catch (ex: IOException) {
                ex.printStackTrace()
            }

            binding.audioSeekbar.max = tempPlayer.duration
            updatedTime = tempPlayer.duration.toLong()
            tempPlayer.seekTo(currentPlayerPosition)
            tempPlayer.start()
            binding.playRecordedAudioButton.setImageResource(R.drawable.ic_pause)

            // At the end, the position resets to 0 and the player is released, so the next tap
            // takes the no-player branch.
            tempPlayer.setOnCompletionListener {
                binding.playRecordedAudioButton.setImageResource(R.drawable.ic_play)
                currentPlayerPosition = 0
                stopPlayer()
            }

            // Refreshes the bar and label from the player's position, reposting itself with no
            // delay until stopPlayer clears the handler.
            requireActivity().runOnUiThread(object : Runnable {
                override fun run() {
                    binding.audioSeekbar.progress = tempPlayer.currentPosition
                    binding.recordCountdown.text = getTimeTextFormat(tempPlayer.currentPosition.toLong())
                    customSeekBarHandler?.let {
                        it.postDelayed(this, 0)
                    }
                }
            })
        }
    }

    // Saves the player's position for unpausePlayer and the delete dialog; isPaused becomes true
    // even when no player exists.
    private fun pausePlayer() {
        player?.let {
            it.pause()
        }
        binding.playRecordedAudioButton.setImageResource(R.drawable.ic_play)
        player?.let {
            currentPlayerPosition = it.currentPosition
        }
        isPaused = true
    }

    // The progress loop is cleared before release, since its runnable reads the player's position.
    // Nulling the player sends the next play tap to startPlayer.
    private fun stopPlayer() {
        customSeekBarHandler.let {
            it?.removeCallbacksAndMessages(null)
        }
        customSeekBarHandler = null
        player?.let {
            it.stop()
            it.release()
            player = null
        }
    }

    // Returns early if the audio file could not be created.
    private fun startRecording() {
        if (!createNewAudioFile()) {
            return
        }

        mAudioManager?.let { mAudioManager ->
            currentAudioName = mAudioManager.getCurrentAudioFileName()

            recorder = MediaRecorder()
            val tempRecorder = recorder
            tempRecorder?.let { tempRecorder ->
                tempRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
                tempRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                tempRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                tempRecorder.setOutputFile(
                    mAudioManager.getPublicAudioFile().path
                )

                // If prepare fails, isRecording stays false, the recorder is released and dropped
                // and no timer starts.
                try {
                    tempRecorder.prepare()
                    isRecording = true
                } catch (ex: IOException) {
                    isRecording = false
                    tempRecorder.release()
                    BYLogger.log(
                        "BYRecordAudioFragment startRecording",
                            BYLogSettings.Module.UI,
                            BYLogSettings.Level.e,
                            ExceptionUtils.getStackTrace(ex)
                    )
                }

                // On re-recording, the playback controls are hidden and any player is released
                // before the recorder writes to the same file.
                if (isRecording) {
                    if (hasAudio) {
                        setupPlayable(false)
                        if (player != null) {
                            stopPlayer()
                            binding.audioSeekbar.progress = 0
                            binding.playRecordedAudioButton.setImageResource(R.drawable.ic_play)
                        }
                    }
                    // Starts only after a successful prepare, then begins the elapsed-time
                    // display.
                    tempRecorder.start()
                    setupTimer()
                } else {
                    recorder = null
                }
            }
        }
    }

    // Elapsed time is measured against uptimeMillis, so the label counts from 0 at each new
    // recording.
    private fun setupTimer() {
        startTime = SystemClock.uptimeMillis()
        customTimerHandler = Handler(Looper.getMainLooper())
        customTimerHandler?.let {
            it.postDelayed(updateTimerThread, 0)
        }
    }

    // Formats ms as minutes:seconds,hundredths; e.g. 83456 gives second 83, minute 1, s 23, mil
    // 456/10=45, so "01:23,45".
    private fun getTimeTextFormat(currentTime: Long): String {
        val second = (currentTime / MILLI_TO_SEC).toInt()
        val minute = (second / 60)
        val s = (second % 60)
        val mil = ((currentTime % MILLI_TO_SEC).toInt() / 10)
        return String.format("%02d", minute) + ":" +
                String.format("%02d", s) + "," +
                String.format("%02d", mil)
    }

    // Stores the elapsed time in updatedTime, which becomes the recording's length when
    // stopRecording reads it.
    private val updateTimerThread: Runnable = object : Runnable {
        override fun run() {
            updatedTime = SystemClock.uptimeMillis() - startTime
            requireActivity().runOnUiThread {
                binding.recordCountdown.text = getTimeTextFormat(updatedTime)
            }
            customTimerHandler?.let {
                it.postDelayed(this, 0)
            }
        }
    }

    // setupPlayable(true) runs even with no active recorder, e.g. when called from onDismiss.
    private fun stopRecording() {
        setupPlayable(true)

        // The bar's max becomes the recorded length and the position returns to 0; e.g. 12340 ms
        // gives max 12340 and label "00:00,00".
        recorder?.let {
            it.release()
            recorder = null
            isRecording = false
            customTimerHandler?.removeCallbacks(updateTimerThread)
            customTimerHandler?.removeCallbacksAndMessages(null)
            customTimerHandler = null
            binding.audioSeekbar.max = updatedTime.toInt()
            setupProgress(0)
        }
    }

    // Switches between the record layout and the playback layout; INVISIBLE keeps each hidden
    // view's space so the layout does not shift.
    private fun setupPlayable(playable: Boolean) {
        hasAudio = playable
        binding.playRecordedAudioButton.isClickable = playable
        binding.skipSecBack.isClickable = playable
        binding.skipSecForward.isClickable = playable
        binding.deleteRecording.isClickable = playable
        // Null before the dialog is shown, hence the null checks.
        val positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        positiveButton?.let { positiveButton ->
            positiveButton.isEnabled = playable
        }

        if (playable) {
            binding.playRecordedAudioButton.visibility = View.VISIBLE
            binding.skipSecBack.visibility = View.VISIBLE
            binding.skipSecForward.visibility = View.VISIBLE
            binding.deleteRecording.visibility = View.VISIBLE
            binding.audioSeekbar.visibility = View.VISIBLE
            binding.recordingButton.visibility = View.INVISIBLE

            positiveButton?.let { positiveButton ->
                if (Build.VERSION.SDK_INT >= 23) {
                    positiveButton.setTextColor(requireContext().getColor(R.color.dialog_button_text_color))
                }
            }
        } else {
            binding.playRecordedAudioButton.visibility = View.INVISIBLE
            binding.skipSecBack.visibility = View.INVISIBLE
            binding.skipSecForward.visibility = View.INVISIBLE
            binding.deleteRecording.visibility = View.INVISIBLE
            binding.audioSeekbar.visibility = View.INVISIBLE
            binding.recordingButton.visibility = View.VISIBLE

            positiveButton?.let { positiveButton ->
                if (Build.VERSION.SDK_INT >= 23) {
                    positiveButton.setTextColor(requireContext().getColor(R.color.default_disabled))
                }
            }
        }
    }

    // Creates the manager and file only while currentAudioName is empty; returns false only when
    // that throws, which makes startRecording return.
    private fun createNewAudioFile(): Boolean {
        var result = false
        try {
            if (currentAudioName.isEmpty()) {
                mAudioManager = BYAudioManager(requireContext())
                mAudioManager?.let { mAudioManager ->
                    mAudioManager.createAudioFile(filenamePrefix)
                }
            }
            result = true
        } catch (exception: Exception) {
            BYLogger.log(
                "BYRecordAudioFragment createAudioFile",
                    BYLogSettings.Module.UI,
                    BYLogSettings.Level.e,
                    ExceptionUtils.getStackTrace(exception)
            )
        }

        return result
    }

    // Hands the public file path to saveAudio. The callback then receives the current file name
    // and the absolute path from getMeltavexMediaDirAudioFile, and dismissal runs onDismiss.
    private fun saveRecording() {
        mAudioManager?.let { mAudioManager ->
            mAudioManager.saveAudio(mAudioManager.getPublicAudioFile().path)
            saveRecordingCallback.invoke(
                mAudioManager.getCurrentAudioFileName(),
                mAudioManager.getMeltavexMediaDirAudioFile().absolutePath
            )
        }
        dismiss()
    }

    // Returns the UI to its initial record state and removes the file through the manager.
    // currentAudioName is kept, so the next recording reuses the same manager.
    private fun deleteRecording() {
        stopPlayer()
        isPaused = false
        binding.audioSeekbar.progress = 0
        binding.recordCountdown.setText(R.string.start_recording_time)
        binding.playRecordedAudioButton.setImageResource(R.drawable.ic_play)
        binding.recordingButton.setImageResource(R.drawable.ic_record)
        mAudioManager?.let { mAudioManager ->
            mAudioManager.removeAudio()
        }
        setupPlayable(false)
    }

    // Releases the recorder and player before the fragment's own dismissal handling, whichever
    // button or path closed the dialog.
    override fun onDismiss(dialog: DialogInterface) {
        stopRecording()
        stopPlayer()
        super.onDismiss(dialog)
    }
}
