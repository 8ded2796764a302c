/*
 * Asks whether to join a found learn group; confirming runs JoinLearnGroupAction with the same
 * pair, while cancel has no action attached.
 */
package com.meltavex.meltavex2.features.catalog.presentation

import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.features.catalog.framework.ConsumableValue
import com.meltavex.meltavex2.features.catalog.presentation.dialog.BaseDialog

internal class LearnGroupFoundConsumer(private val fragment: LessonFragment) : (ConsumableValue<Pair<String, String>>, Pair<String, String>) -> Unit {
    override fun invoke(p1: ConsumableValue<Pair<String, String>>, content: Pair<String, String>) {
        val builder = BaseDialog(fragment.requireActivity())
        builder.setTitle(fragment.getString(R.string.learn_group_found))
        // The pair's second element is formatted into the prompt, while both elements go to the
        // join request.
        builder.setMessage(fragment.getString(R.string.want_to_join_learn_group, content.second))
        builder.setNegativeButton(android.R.string.cancel)
        builder.setPositiveButton(R.string.join_learn_group, JoinLearnGroupAction(fragment, content))
        // Kept on the fragment before showing, overwriting any previous dialog reference.
        fragment.baseDialog = builder.create()
        fragment.baseDialog?.show()
    }
}
