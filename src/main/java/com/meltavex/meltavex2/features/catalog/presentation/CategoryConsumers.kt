package com.meltavex.meltavex2.features.catalog.presentation

import com.google.android.material.textfield.TextInputEditText
import com.meltavex.meltavex2.features.catalog.core.data.category.BYCategoryDataModel
import com.meltavex.meltavex2.features.catalog.framework.ConsumableValue
import com.meltavex.meltavex2.features.catalog.framework.getSortValue

/**
 * After a write, loads the categories again with the current sort.
 */
internal class CategoryChangedConsumer(private val fragment: CategoryFragment) : (ConsumableValue<Boolean>, Boolean) -> Unit {
    override fun invoke(p1: ConsumableValue<Boolean>, changed: Boolean) {
        fragment.mViewModel.loadCategories(fragment.getSortValue())
    }
}

/**
 * Positive button of the new category dialog: an empty name is refused with the field's error,
 * otherwise the category is created.
 */
internal class CreateShowListener(
    private val editText: TextInputEditText,
    private val fragment: CategoryFragment
) : () -> Unit {
    override fun invoke() {
        if (refusedEmptyName(editText)) return
        fragment.mViewModel.save(editText.text.toString())
    }
}

/**
 * Positive button of the rename dialog: an empty name is refused with the field's error,
 * otherwise the category gets the new name.
 */
internal class RenameShowListener(
    private val editText: TextInputEditText,
    private val fragment: CategoryFragment,
    private val category: BYCategoryDataModel
) : () -> Unit {
    override fun invoke() {
        if (refusedEmptyName(editText)) return
        category.name = editText.text.toString().trim()
        fragment.mViewModel.rename(category)
    }
}
