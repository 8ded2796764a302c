/*
 * Mixes lessons and cards in one list by their runtime type. getItemViewType picks a lesson or
 * card row: lesson rows reuse bindLessonRow, shared with LessonListAdapter, and card rows are
 * bound here. The shared multi-selection flag of CategoryListAdapter.Flags is read at bind time to
 * choose checkboxes or menu icons, and again at tap time to choose between picking and opening a
 * row. isEditable gates both the controls shown and picking in onClickActionMode. Its result
 * depends on hasOwnContentInCommercial, so it can change when that flag is set.
 */
package com.meltavex.meltavex2.features.catalog.presentation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import com.meltavex.meltavex2.databinding.FragmentLessonListItemBinding
import com.meltavex.meltavex2.databinding.FragmentSublessonFilecardListItemBinding
import com.meltavex.meltavex2.features.catalog.core.data.category.CategoryType
import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYFilecardDataModel
import com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel
import org.jsoup.Jsoup

/**
 * The rows of a lesson: its sub-lessons, then its cards. copy keeps the full list while a search
 * narrows data. selectedPosition is the row of the card shown in the preview. In a commercial
 * lesson only the user's own unshared cards (with the own-content feature) can be edited or
 * picked; nothing in an exam lesson can.
 */
class SubLessonFilecardAdapter(
    var data: MutableList<Any>,
    private val listenerCategoryLesson: ActionListenerCategoryLesson,
    private val listenerMultimediaLesson: ActionListenerMultimediaLesson,
    private val listenerFilecard: ActionListenerFilecard
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    private class LessonViewHolder(val binding: FragmentLessonListItemBinding) : RecyclerView.ViewHolder(binding.root)

    private class FilecardViewHolder(val binding: FragmentSublessonFilecardListItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    var copy: MutableList<Any> = data.toMutableList()
    /**
     * Holds lessons and cards together. Entries are matched by id rather than by reference, so an
     * equal item from a reloaded list replaces the old entry instead of being added twice.
     */
    var selectedItems: MutableList<Any> = ArrayList()
    /**
     * Only read in bindFilecard, where the row whose bind position equals it is drawn activated.
     * NO_POSITION (-1) matches no row.
     */
    var selectedPosition = RecyclerView.NO_POSITION
    private var hasOwnContentInCommercial = false

    /** Shows [list] as the new full list (a running search is dropped). */
    fun updateData(list: MutableList<Any>) {
        data = list
        copy = list.toMutableList()
        notifyDataSetChanged()
    }

    fun setHasOwnContentInCommercial(hasOwnContent: Boolean) {
        hasOwnContentInCommercial = hasOwnContent
        // Refreshes every row because the flag changes which commercial cards show a checkbox or
        // menu icon.
        notifyDataSetChanged()
    }

    /** The text a card row shows: the card's question (HTML). */
    fun filecardText(filecard: BYFilecardDataModel): String = filecard.question

    override fun getItemCount() = data.size

    /**
     * A lesson gets the type from CategoryListAdapter.Flags; every other item, card or not, gets
     * TYPE_FILECARD (2).
     */
    override fun getItemViewType(position: Int) =
        if (data[position] is BYLessonDataModel) CategoryListAdapter.Flags.getTYPE_LESSON() else TYPE_FILECARD

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == CategoryListAdapter.Flags.getTYPE_LESSON()) {
            LessonViewHolder(inflateLessonRow(parent))
        } else {
            FilecardViewHolder(FragmentSublessonFilecardListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]
        // Both the holder and the item type must match. An item that is neither a lesson nor a
        // card is left unbound and keeps whatever the recycled row showed.
        if (holder is LessonViewHolder && item is BYLessonDataModel) {
            bindLessonRow(holder, holder.binding, item, isEditable(item), listenerCategoryLesson, listenerMultimediaLesson)
        } else if (holder is FilecardViewHolder && item is BYFilecardDataModel) {
            bindFilecard(holder, item, position)
        }
    }

    private fun bindFilecard(holder: FilecardViewHolder, filecard: BYFilecardDataModel, position: Int) {
        val multiSelection = CategoryListAdapter.Flags.isMultiSelectionEnabled()
        val editable = isEditable(filecard)
        holder.binding.apply {
            this.filecard = filecard
            text = filecardText(filecard)
            executePendingBindings()
            // The text view renders its HTML on a drawable state change.
            filecardTextview.refreshDrawableState()
            root.isActivated = position == selectedPosition
            checkboxFilecard.isClickable = false
            checkboxFilecard.visibility = if (multiSelection && editable) View.VISIBLE else View.GONE
            // The menu shows only outside multi-selection and only for editable cards, the
            // opposite case of the checkbox above.
            showMenuIcon(itemMenu, !multiSelection && editable)
            itemMenu.setOnClickListener {
                listenerFilecard.onClickFilecardItemMenu(filecard.filecardId, filecardText(filecard), holder.bindingAdapterPosition)
            }
            favouriteIcon.setOnClickListener {
                listenerFilecard.onClickFilecardFavoriteItem(filecard, holder.bindingAdapterPosition)
            }
            root.setOnClickListener {
                // The flag is read at tap time, so a row bound before action mode started still
                // picks rather than opens.
                if (CategoryListAdapter.Flags.isMultiSelectionEnabled()) {
                    // bindingAdapterPosition is used because rows may have moved since binding. It
                    // is NO_POSITION (-1) for a row being removed, which getOrNull in
                    // onClickActionMode turns into a no-op.
                    listenerCategoryLesson.onClickActionMode(holder.bindingAdapterPosition)
                } else {
                    listenerFilecard.onClickFilecard(filecard, holder.bindingAdapterPosition)
                }
            }
        }
    }

    /** Picks or unpicks the row at [index] in action mode and reports the number picked. */
    fun onClickActionMode(index: Int) {
        val item = data.getOrNull(index) ?: return
        if (!isEditable(item)) return
        // The flag is toggled on the model itself. copy holds the same objects, so the pick
        // survives rebinds and filtering.
        val selected = when (item) {
            is BYLessonDataModel -> (!item.isOnActionModeSelected).also { item.isOnActionModeSelected = it }
            is BYFilecardDataModel -> (!item.isOnActionModeSelected).also { item.isOnActionModeSelected = it }
            else -> return
        }
        // Remove first, then add if picked. For example, tapping card 7 twice adds it (size 1),
        // then unpicks it: removeAll drops it and nothing is added (size 0).
        selectedItems.removeAll { isSameItem(it, item) }
        if (selected) selectedItems.add(item)
        notifyItemChanged(index)
        listenerCategoryLesson.actionModeSelectedSize(selectedItems.size)
    }

    /**
     * A commercial card with hasOwnContentInCommercial true and isShared false is editable; the
     * same card with isShared true is not. Items of any other type are never editable.
     */
    private fun isEditable(item: Any) = when (item) {
        is BYLessonDataModel -> isEditableLesson(item)
        is BYFilecardDataModel -> item.categoryType != CategoryType.EXAM &&
                (item.categoryType != CategoryType.COMMERCIAL || (hasOwnContentInCommercial && !item.isShared))
        else -> false
    }

    private fun isSameItem(a: Any, b: Any) =
        (a is BYLessonDataModel && b is BYLessonDataModel && a.lessonId == b.lessonId) ||
                (a is BYFilecardDataModel && b is BYFilecardDataModel && a.filecardId == b.filecardId)

    /**
     * Narrows the rows to the sub-lessons whose name and the cards whose question text contains
     * the query (ignoring case).
     */
    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(query: CharSequence?) = FilterResults().apply {
            // Takes a snapshot because Filter runs performFiltering on a worker thread while copy
            // may be replaced by updateData.
            val all = copy.toList()
            // Lessons match by name, cards by their question with the HTML stripped by Jsoup. For
            // example, "<b>Paris</b>" matches the query "par" but not "b>". The query is trimmed
            // and case is ignored.
            values = if (query.isNullOrBlank()) all else all.filter { item ->
                val text = when (item) {
                    is BYLessonDataModel -> item.name
                    is BYFilecardDataModel -> Jsoup.parse(item.question).text()
                    else -> ""
                }
                text.contains(query.trim(), true)
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(query: CharSequence?, results: FilterResults) {
            // Runs on the main thread. data gets a new list so that copy stays the full list for
            // the next search.
            data = (results.values as List<Any>).toMutableList()
            notifyDataSetChanged()
        }
    }

    companion object {
        private const val TYPE_FILECARD = 2
    }
}
