/*
 * Shows a success dialog after joining a learn group, whose OK button runs JoinSuccessAction with
 * the received triple.
 */
package com.meltavex.meltavex2.features.catalog.presentation

import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.features.catalog.framework.ConsumableValue
import com.meltavex.meltavex2.features.catalog.presentation.dialog.BaseDialog

internal class JoinSuccessConsumer(private val fragment: LessonFragment) :
    (ConsumableValue<Triple<String, String, Boolean>>, Triple<String, String, Boolean>) -> Unit {
    override fun invoke(
        p1: ConsumableValue<Triple<String, String, Boolean>>,
        content: Triple<String, String, Boolean>
    ) {
        val builder = BaseDialog(fragment.requireActivity())
        builder.setTitle(fragment.getString(R.string.success))
        builder.setMessage(fragment.getString(R.string.successfully_joined_learn_group))
        // The builder is passed in so the action can reach its activity when it sends the sync
        // command.
        builder.setPositiveButton(
            R.string.okButton,
            JoinSuccessAction(content, fragment, builder)
        )
        // Stored on the fragment, replacing any earlier reference, before showing.
        fragment.baseDialog = builder.create()
        fragment.baseDialog?.show()
    }
}
