/*
 * Asks the view model to join the learn group, passing both pair elements in order.
 */
package com.meltavex.meltavex2.features.catalog.presentation

internal class JoinLearnGroupAction(private val fragment: LessonFragment, private val content: Pair<String, String>) : () -> Unit {
    override fun invoke() {
        fragment.mViewModel.joinLearnGroup(content.first, content.second)
    }
}
