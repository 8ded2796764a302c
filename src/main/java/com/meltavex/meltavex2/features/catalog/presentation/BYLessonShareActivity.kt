/*
 * Reads the lessons from the intent extra written by the companion's startActivity and lists their
 * names. On the button tap it requests one link per lesson on the IO dispatcher and fills the
 * sync_share_lesson template for each. The progress bar and the disabled button cover the request.
 * Any exception other than cancellation aborts the whole batch with an error dialog; on success
 * the text goes to a chooser and the activity finishes.
 */
package com.meltavex.meltavex2.features.catalog.presentation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.lifecycle.lifecycleScope
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel
import com.meltavex.meltavex2.features.catalog.core.repository.lessonRepository.BYLessonRepository
import com.meltavex.meltavex2.features.catalog.framework.db.lesson.LessonDbDataSource
import com.meltavex.meltavex2.features.catalog.framework.rest.ShareLessonApi
import com.meltavex.meltavex2.log.BYLogSettings
import com.meltavex.meltavex2.log.BYLogger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shares lessons with their cards: lists the lessons, asks the server for a sharing link of each
 * and hands the links to the system's share sheet. A failure is shown and nothing is sent.
 */
class BYLessonShareActivity : AppCompatActivity() {

    private lateinit var lessons: List<BYLessonDataModel>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lesson_share)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.share_lesson_title)
        // A missing extra gives an empty list, and the button then shares an empty text, since
        // mapping no lessons yields "" rather than null.
        @Suppress("DEPRECATION")
        lessons = intent.getParcelableArrayListExtra<BYLessonDataModel>(EXTRA_LESSONS) ?: arrayListOf()
        ActivityCompat.requireViewById<TextView>(this, R.id.lessonShareNames).text = lessons.joinToString("\n") { it.name }
        ActivityCompat.requireViewById<Button>(this, R.id.lessonShareButton).setOnClickListener { share() }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    private fun share() {
        val progress = ActivityCompat.requireViewById<ProgressBar>(this, R.id.lessonShareProgress)
        val button = ActivityCompat.requireViewById<Button>(this, R.id.lessonShareButton)
        progress.visibility = View.VISIBLE
        button.isEnabled = false
        lifecycleScope.launch {
            val message = try {
                withContext(Dispatchers.IO) {
                    // A new repository is built for each tap inside the IO block.
                    val repository = BYLessonRepository(LessonDbDataSource(application, ShareLessonApi()))
                    // Lessons are requested one after another, and the first failure stops the
                    // rest; each block gets the name at %1 and the link plus a blank line at %2,
                    // and the blocks are joined with no further separator.
                    lessons.map { lesson ->
                        getString(R.string.sync_share_lesson)
                            .replace("%1", lesson.name).replace("%2", repository.shareLesson(lesson) + "\n\n")
                    }.joinToString("")
                }
            } catch (exception: CancellationException) {
                // Rethrown so that leaving the activity cancels the request instead of showing the
                // error dialog.
                throw exception
            } catch (exception: Exception) {
                BYLogger.log(TAG, BYLogSettings.Module.UI, BYLogSettings.Level.e, "Sharing lessons failed: " + (exception.message ?: ""))
                // null marks the failure for the branch below; only the exception message is
                // logged.
                null
            }
            // Restored before either outcome, so the button works again after an error.
            progress.visibility = View.GONE
            button.isEnabled = true
            if (message == null) {
                AlertDialog.Builder(this@BYLessonShareActivity)
                    .setTitle(R.string.error)
                    .setMessage(R.string.error_share_lesson)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
            } else {
                val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, message)
                startActivity(Intent.createChooser(send, getString(R.string.share_lesson_title)))
                // Finishes right after handing the text to the chooser.
                finish()
            }
        }
    }

    companion object {
        private const val TAG = "BYLessonShareActivity"
        private const val EXTRA_LESSONS = "lessons"

        /**
         * Only the lesson of each entry goes into the extra as a parcelable list; the entries'
         * cards are not passed.
         */
        fun startActivity(activity: Activity, items: MutableList<SubLessonWithFilecardsDto>) {
            val intent = Intent(activity, BYLessonShareActivity::class.java)
            intent.putParcelableArrayListExtra(EXTRA_LESSONS, ArrayList(items.map { it.lesson }))
            activity.startActivity(intent)
        }
    }
}
