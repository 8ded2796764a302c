package com.meltavex.meltavex2.ui.help

/**
 * Click handler of a help row; the row's binding calls [onClick] with its entry.
 */
class BYHelpClickListener(val clickListener: (item: BYHelpViewModel.Item) -> Unit) {
    fun onClick(item: BYHelpViewModel.Item) = clickListener(item)
}
