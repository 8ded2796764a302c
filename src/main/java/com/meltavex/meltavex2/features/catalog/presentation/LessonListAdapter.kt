package com.meltavex.meltavex2.features.catalog.presentation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import com.meltavex.meltavex2.databinding.FragmentLessonListItemBinding
import com.meltavex.meltavex2.features.catalog.core.data.category.CategoryType
import com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel

/**
 * The rows of a category's lessons. lessonsCopy keeps the full list while a search narrows
 * lessons. Lessons of exam and commercial categories can be neither edited nor picked for deletion.
 */
class LessonListAdapter(
    items: MutableList<BYLessonDataModel>,
    private val listenerCategoryLesson: ActionListenerCategoryLesson,
    private val listenerMultimediaLesson: ActionListenerMultimediaLesson
) : RecyclerView.Adapter<LessonListAdapter.ViewHolder>(), Filterable {

    class ViewHolder(val binding: FragmentLessonListItemBinding) : RecyclerView.ViewHolder(binding.root)

    var lessons: MutableList<BYLessonDataModel> = items
    var lessonsCopy: MutableList<BYLessonDataModel> = items.toMutableList()
    var selectedLessons: MutableList<BYLessonDataModel> = ArrayList()

    /** Shows [list] as the new full list (a running search is dropped). */
    fun updateLessons(list: MutableList<BYLessonDataModel>) {
        lessons = list
        lessonsCopy = list.toMutableList()
        notifyDataSetChanged()
    }

    override fun getItemCount() = lessons.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(inflateLessonRow(parent))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindLessonRow(holder, holder.binding, lessons[position], isEditableLesson(lessons[position]),
            listenerCategoryLesson, listenerMultimediaLesson)
    }

    /** Picks or unpicks the row at [index] in action mode and reports the number picked. */
    fun onClickActionMode(index: Int) {
        val lesson = lessons.getOrNull(index) ?: return
        if (!isEditableLesson(lesson)) return
        lesson.isOnActionModeSelected = !lesson.isOnActionModeSelected
        selectedLessons.removeAll { it.lessonId == lesson.lessonId }
        if (lesson.isOnActionModeSelected) selectedLessons.add(lesson)
        notifyItemChanged(index)
        listenerCategoryLesson.actionModeSelectedSize(selectedLessons.size)
    }

    /** Narrows the rows to the lessons whose name contains the query (ignoring case). */
    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(query: CharSequence?) = FilterResults().apply {
            val all = lessonsCopy.toList()
            values = if (query.isNullOrBlank()) all else all.filter { it.name.contains(query.trim(), true) }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(query: CharSequence?, results: FilterResults) {
            lessons = (results.values as List<BYLessonDataModel>).toMutableList()
            notifyDataSetChanged()
        }
    }
}

/** Lessons of exam and commercial categories belong to the publisher or the learn group. */
internal fun isEditableLesson(lesson: BYLessonDataModel) =
    lesson.categoryType != CategoryType.EXAM && lesson.categoryType != CategoryType.COMMERCIAL

internal fun inflateLessonRow(parent: ViewGroup) =
    FragmentLessonListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)

/**
 * Binds a lesson row of the lesson and the sub-lesson list. A tap opens the lesson (a media lesson
 * its media), in action mode it picks the row; the menu icon opens the lesson's menu.
 */
internal fun bindLessonRow(
    holder: RecyclerView.ViewHolder,
    binding: FragmentLessonListItemBinding,
    lesson: BYLessonDataModel,
    editable: Boolean,
    listenerCategoryLesson: ActionListenerCategoryLesson,
    listenerMultimediaLesson: ActionListenerMultimediaLesson
) {
    val multiSelection = CategoryListAdapter.Flags.isMultiSelectionEnabled()
    binding.lesson = lesson
    binding.executePendingBindings()
    binding.checkboxLesson.isClickable = false
    binding.checkboxLesson.visibility = if (multiSelection && editable) View.VISIBLE else View.GONE
    showMenuIcon(binding.itemMenu, !multiSelection && editable)
    binding.itemMenu.setOnClickListener {
        listenerCategoryLesson.onClickItemMenu(lesson.lessonId, lesson.name, holder.bindingAdapterPosition)
    }
    binding.root.setOnClickListener {
        when {
            CategoryListAdapter.Flags.isMultiSelectionEnabled() ->
                listenerCategoryLesson.onClickActionMode(holder.bindingAdapterPosition)
            lesson.isMultimedia -> listenerMultimediaLesson.onClickMultimediaLesson(lesson)
            else -> listenerCategoryLesson.onClickItem(
                lesson.lessonId, lesson.name, lesson.lessonCount, lesson.cardCount, lesson.isChanged,
                lesson.cloudId, lesson.categoryId, lesson.categoryType == CategoryType.EXAM,
                lesson.categoryType == CategoryType.COMMERCIAL
            )
        }
    }
}
