package com.meltavex.meltavex2.features.catalog.framework

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.features.catalog.core.data.sort.SortType

/*
 * The sort order of the catalog lists. One order is kept for all catalog screens, in the app's
 * preferences, so it survives restarts; setSortViews is the one place that changes it. Each helper
 * exists as a function of the fragment and as an extension of it, the two forms the screens use.
 */

private const val SORT_KEY = "catalogSortType"

private val preferences
    get() = MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE)

/**
 * The current sort order; NAME_ASC until the user picks another one.
 */
val sortValue: SortType?
    get() = preferences.getString(SORT_KEY, null)
        ?.let { stored -> SortType.values().firstOrNull { it.name == stored } }
        ?: SortType.NAME_ASC

fun Fragment.getSortValue(): SortType? = sortValue

/**
 * Keeps [sort] as the current order and shows it in the sort bar.
 */
fun setSortViews(fragment: Fragment, textView: TextView, imageView: ImageView, sort: SortType) {
    preferences.edit().putString(SORT_KEY, sort.name).apply()
    textView.text = setSortTextView(fragment, sort)
    imageView.setImageDrawable(setSortImageViewForLayout(fragment, sort))
}

@JvmName("setSortViewsOf")
fun Fragment.setSortViews(textView: TextView, imageView: ImageView, sort: SortType) =
    setSortViews(this, textView, imageView, sort)

/**
 * The label of the sort key: name, last change or order.
 */
fun setSortTextView(fragment: Fragment, sort: SortType?): String = fragment.getString(
    when (sort) {
        SortType.LAST_MODIFIED_ASC, SortType.LAST_MODIFIED_DESC -> R.string.catalog_sort_last_modified
        SortType.ORDER_ID_ASC, SortType.ORDER_ID_DESC -> R.string.catalog_sort_order_id
        else -> R.string.catalog_sort_name
    }
)

@JvmName("setSortTextViewOf")
fun Fragment.setSortTextView(sort: SortType?) = setSortTextView(this, sort)

/**
 * An up arrow for an ascending, a down arrow for a descending order; none without an order.
 */
fun setSortImageViewForLayout(fragment: Fragment, sort: SortType?): Drawable? {
    val arrow = when (sort ?: return null) {
        SortType.NAME_ASC, SortType.LAST_MODIFIED_ASC, SortType.ORDER_ID_ASC -> android.R.drawable.arrow_up_float
        else -> android.R.drawable.arrow_down_float
    }
    return ContextCompat.getDrawable(fragment.requireContext(), arrow)
}

@JvmName("setSortImageViewForLayoutOf")
fun Fragment.setSortImageViewForLayout(sort: SortType?) = setSortImageViewForLayout(this, sort)
