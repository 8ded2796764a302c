package com.meltavex.meltavex2.ui

import android.content.Context
import com.meltavex.meltavex2.R
import tellh.com.recyclertreeview_lib.LayoutItemType

/**
 * One lesson row of the learn selection tree: its name and id, whether it is selected, its
 * success in percent and its parent lesson (null or an unknown id for a root row).
 * toggleFoldOnClick is set while a tap on the fold arrow is passed on as a row click, so the row
 * click folds instead of selecting.
 */
class BYLearnSelectionNode(
    val context: Context?,
    val lessonName: String,
    val lessonId: Long,
    var selected: Boolean,
    val percent: Int,
    val parentId: Long? = null
) : LayoutItemType {

    var toggleFoldOnClick: Boolean = false

    override fun getLayoutId(): Int = R.layout.treeitem
}
