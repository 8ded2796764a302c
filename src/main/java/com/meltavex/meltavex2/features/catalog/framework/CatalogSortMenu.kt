package com.meltavex.meltavex2.features.catalog.framework

import android.view.View
import androidx.fragment.app.Fragment
import com.meltavex.meltavex2.databinding.BottomSheetCatalogSortMenuBinding
import com.meltavex.meltavex2.features.catalog.core.data.sort.SortType
import com.meltavex.meltavex2.ui.BYWBTWebViewActivity

/*
 * Catalog helpers that need the sort sheet binding and the web based training screen.
 */

/**
 * Shows the direction arrow on the row of the current sort key and hides the others.
 */
fun setSortMenuVisibilityAndImage(fragment: Fragment, binding: BottomSheetCatalogSortMenuBinding, sort: SortType?) {
    val arrow = setSortImageViewForLayout(fragment, sort)
    listOf(
        binding.nameImageview to (sort == SortType.NAME_ASC || sort == SortType.NAME_DESC),
        binding.lastModifiedImageview to (sort == SortType.LAST_MODIFIED_ASC || sort == SortType.LAST_MODIFIED_DESC),
        binding.orderIdImageview to (sort == SortType.ORDER_ID_ASC || sort == SortType.ORDER_ID_DESC)
    ).forEach { (image, active) ->
        image.visibility = if (active) View.VISIBLE else View.INVISIBLE
        if (active) image.setImageDrawable(arrow)
    }
}

@JvmName("setSortMenuVisibilityAndImageOf")
fun Fragment.setSortMenuVisibilityAndImage(binding: BottomSheetCatalogSortMenuBinding, sort: SortType?) =
    setSortMenuVisibilityAndImage(this, binding, sort)

/**
 * Opens a web based training lesson at [src].
 */
fun Fragment.startWebBasedTraining(src: String, lessonId: Long) {
    startActivity(
        android.content.Intent(requireContext(), BYWBTWebViewActivity::class.java)
            .putExtra("url", src)
            .putExtra("lessonID", lessonId)
    )
}
