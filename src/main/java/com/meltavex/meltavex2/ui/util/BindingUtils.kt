package com.meltavex.meltavex2.ui.util

import android.view.View
import androidx.databinding.BindingAdapter

/**
 * Binding adapters for the data-binding layouts.
 */
object BindingUtils {

    /**
     * `app:onLongClick="@{() -> ...}"`: runs the function on a long click and consumes it.
     */
    @JvmStatic
    @BindingAdapter("onLongClick")
    fun setOnLongClick(view: View, func: () -> Unit) {
        view.setOnLongClickListener {
            func()
            true
        }
    }
}
