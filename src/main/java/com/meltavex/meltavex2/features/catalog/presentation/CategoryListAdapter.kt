package com.meltavex.meltavex2.features.catalog.presentation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.meltavex.meltavex2.databinding.FragmentCategoryListItemBinding
import com.meltavex.meltavex2.features.catalog.core.data.category.BYCategoryDataModel
import com.meltavex.meltavex2.features.catalog.core.data.category.CategoryType

/**
 * The rows of the category list. categoriesCopy keeps the full list while a search narrows
 * categories. Exam and commercial categories can be neither edited nor picked for deletion.
 */
class CategoryListAdapter(
    items: ArrayList<BYCategoryDataModel>,
    private val listener: ActionListenerCategoryLesson
) : RecyclerView.Adapter<CategoryListAdapter.ViewHolder>(), Filterable {

    /**
     * State shared by the three catalog lists: whether action mode (multi-select) is on, and the
     * view type of lesson rows.
     */
    object Flags {
        private const val TYPE_LESSON = 1
        private var multiSelectionEnabled = false

        fun isMultiSelectionEnabled() = multiSelectionEnabled

        fun setMultiSelectionEnabled(enabled: Boolean) {
            multiSelectionEnabled = enabled
        }

        fun getTYPE_LESSON() = TYPE_LESSON
    }

    class ViewHolder(val binding: FragmentCategoryListItemBinding) : RecyclerView.ViewHolder(binding.root)

    var categories: MutableList<BYCategoryDataModel> = items
    var categoriesCopy: MutableList<BYCategoryDataModel> = items.toMutableList()
    var selectedCategories: MutableList<BYCategoryDataModel> = ArrayList()

    /** Shows [list] as the new full list (a running search is dropped). */
    fun updateCategories(list: MutableList<BYCategoryDataModel>) {
        categories = list
        categoriesCopy = list.toMutableList()
        notifyDataSetChanged()
    }

    override fun getItemCount() = categories.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(FragmentCategoryListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val category = categories[position]
        val multiSelection = Flags.isMultiSelectionEnabled()
        val editable = isEditable(category)
        holder.binding.apply {
            this.category = category
            executePendingBindings()
            checkboxCategory.isClickable = false
            checkboxCategory.visibility = if (multiSelection && editable) View.VISIBLE else View.GONE
            showMenuIcon(itemMenu, !multiSelection && editable)
            itemMenu.setOnClickListener {
                listener.onClickItemMenu(category.categoryId, category.name, holder.bindingAdapterPosition)
            }
            root.setOnClickListener {
                if (Flags.isMultiSelectionEnabled()) {
                    listener.onClickActionMode(holder.bindingAdapterPosition)
                } else {
                    listener.onClickItem(
                        category.categoryId, category.name, category.lessonCount, 0, false, 0,
                        category.categoryId, category.categoryType == CategoryType.EXAM,
                        category.categoryType == CategoryType.COMMERCIAL
                    )
                }
            }
        }
    }

    /** Picks or unpicks the row at [index] in action mode and reports the number picked. */
    fun onClickActionMode(index: Int) {
        val category = categories.getOrNull(index) ?: return
        if (!isEditable(category)) return
        category.isOnActionModeSelected = !category.isOnActionModeSelected
        selectedCategories.removeAll { it.categoryId == category.categoryId }
        if (category.isOnActionModeSelected) selectedCategories.add(category)
        notifyItemChanged(index)
        listener.actionModeSelectedSize(selectedCategories.size)
    }

    private fun isEditable(category: BYCategoryDataModel) =
        category.categoryType != CategoryType.EXAM && category.categoryType != CategoryType.COMMERCIAL

    /** Narrows the rows to the categories whose name contains the query (ignoring case). */
    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(query: CharSequence?) = FilterResults().apply {
            val all = categoriesCopy.toList()
            values = if (query.isNullOrBlank()) all else all.filter { it.name.contains(query.trim(), true) }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(query: CharSequence?, results: FilterResults) {
            categories = (results.values as List<BYCategoryDataModel>).toMutableList()
            notifyDataSetChanged()
        }
    }
}

/**
 * Shows the row's menu icon (the overflow icon) or hides it.
 */
internal fun showMenuIcon(itemMenu: ImageView, visible: Boolean) {
    if (itemMenu.drawable == null) itemMenu.setImageResource(android.R.drawable.ic_menu_more)
    itemMenu.visibility = if (visible) View.VISIBLE else View.GONE
}
