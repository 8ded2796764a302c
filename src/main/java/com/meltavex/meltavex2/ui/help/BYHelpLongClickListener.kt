package com.meltavex.meltavex2.ui.help

/**
 * Long-click handler of a help row; the row's binding calls [onLongClick] with its entry.
 */
class BYHelpLongClickListener(val longClickListener: (item: BYHelpViewModel.Item) -> Unit) {
    fun onLongClick(item: BYHelpViewModel.Item) = longClickListener(item)
}
