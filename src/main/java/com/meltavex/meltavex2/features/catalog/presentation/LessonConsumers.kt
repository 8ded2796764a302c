package com.meltavex.meltavex2.features.catalog.presentation

import android.content.Intent
import com.google.android.material.textfield.TextInputEditText
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel
import com.meltavex.meltavex2.features.catalog.framework.ConsumableValue
import com.meltavex.meltavex2.features.catalog.framework.sortValue

/*
 * The handlers LessonFragment hands to its LiveData and name dialogs. Some exist under other
 * names beside this file.
 */

internal typealias ShowErrorConsumer = ErrorMessageConsumer
internal typealias ShowNoteConsumer = NoteMessageConsumer
internal typealias FeaturesConsumer = FeatureListConsumer
internal typealias UserAnonymousConsumer = AnonymousFlagConsumer
internal typealias JoinLearnGroupConsumer = LearnGroupFoundConsumer
internal typealias JoinedLearnGroupConsumer = JoinSuccessConsumer

/**
 * After a write, loads the lessons again with the current sort.
 */
internal class ChangedConsumer(private val fragment: LessonFragment) : (ConsumableValue<Boolean>, Boolean) -> Unit {
    override fun invoke(p1: ConsumableValue<Boolean>, changed: Boolean) {
        fragment.arguments?.let {
            val args = LessonFragmentArgs.fromBundle(it)
            fragment.mViewModel.loadLessons(args.categoryId, sortValue, args.isCommercial, args.isExam)
        }
    }
}

/**
 * A shareable lesson goes on to sharing; otherwise a note says there is nothing to share.
 */
internal class ShareableConsumer(private val fragment: LessonFragment) :
    (ConsumableValue<Pair<Boolean, BYLessonDataModel>?>, Pair<Boolean, BYLessonDataModel>?) -> Unit {
    override fun invoke(p1: ConsumableValue<Pair<Boolean, BYLessonDataModel>?>, shareable: Pair<Boolean, BYLessonDataModel>?) {
        val (isShareable, lesson) = shareable ?: return
        if (isShareable) {
            fragment.mViewModel.shareLesson(lesson)
        } else {
            fragment.showNoteDialog(fragment.getString(R.string.catalog_nothing_to_share))
        }
    }
}

/**
 * Hands the share text (with the lesson's sharing link) to the system's share sheet.
 */
internal class ShareLessonContentConsumer(private val fragment: LessonFragment) : (ConsumableValue<String?>, String?) -> Unit {
    override fun invoke(p1: ConsumableValue<String?>, content: String?) {
        content ?: return
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, content)
        fragment.startActivity(Intent.createChooser(send, fragment.getString(R.string.share_lesson_title)))
    }
}

/**
 * Positive button of the new lesson dialog: an empty name is refused with the field's error,
 * otherwise the lesson is created.
 */
internal class CreateDialogShowListener(
    private val editText: TextInputEditText?,
    private val fragment: LessonFragment
) : () -> Unit {
    override fun invoke() {
        val field = editText ?: return
        if (refusedEmptyName(field)) return
        CreateLessonAction(field, fragment).invoke()
    }
}

/**
 * Positive button of the rename dialog: an empty name is refused with the field's error,
 * otherwise the lesson gets the new name.
 */
internal class RenameDialogShowListener(
    private val editText: TextInputEditText?,
    private val fragment: LessonFragment,
    private val lesson: BYLessonDataModel
) : () -> Unit {
    override fun invoke() {
        val field = editText ?: return
        if (refusedEmptyName(field)) return
        lesson.name = field.text.toString().trim()
        fragment.mViewModel.rename(lesson)
    }
}

/**
 * Sets the "enter a name" error on a blank name field (true); clears the error otherwise.
 */
internal fun refusedEmptyName(editText: TextInputEditText): Boolean {
    val blank = editText.text.isNullOrBlank()
    editText.error = if (blank) editText.context.getString(R.string.errorTextIsEmpty) else null
    return blank
}
