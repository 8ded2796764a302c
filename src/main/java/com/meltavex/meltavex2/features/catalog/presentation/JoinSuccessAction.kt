/*
 * Runs when the positive button of the join-success dialog is pressed.
 */
package com.meltavex.meltavex2.features.catalog.presentation

import com.meltavex.meltavex2.cloud.BYSynchronizerService
import com.meltavex.meltavex2.features.catalog.presentation.dialog.BaseDialog

internal class JoinSuccessAction(private val content: Triple<String, String, Boolean>, private val fragment: LessonFragment, private val dialog: BaseDialog) : () -> Unit {
    override fun invoke() {
        // A true third element opens the manage-user-rights dialog; otherwise a sync command is
        // sent with the dialog's activity.
        if (content.third) {
            fragment.showManageUserRightsInWebDialog()
        } else {
            BYSynchronizerService.sendCommand(dialog.activity, BYSynchronizerService.CMD_SYNC, false)
        }
    }
}
