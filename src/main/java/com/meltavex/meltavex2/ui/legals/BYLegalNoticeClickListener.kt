package com.meltavex.meltavex2.ui.legals

/**
 * Click handler of a legal notice row; the row's binding calls [onClick] with its entry.
 */
class BYLegalNoticeClickListener(val clickListener: (item: BYLegalNoticeViewModel.Item) -> Unit) {
    fun onClick(item: BYLegalNoticeViewModel.Item) = clickListener(item)
}
