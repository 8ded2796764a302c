/*
 * Shows the glossary list: either one row per loaded entry or a single row for a search that found
 * nothing. setEntries replaces the rows when a first page arrives. addEntries appends later pages
 * with a range insert, so rows already on screen are kept. The noSearchResults flag decides both
 * the row count and the view type.
 */
package com.meltavex.meltavex2.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.databinding.ListitemNoSearchResultsBinding
import com.meltavex.meltavex2.model.BYGlossary

/**
 * Rows of the glossary list: one per entry (term and the start of its definition), or a single
 * "no search results" row when a search found nothing.
 */
class BYGlossaryListAdapter(
    private val onEntryClicked: (BYGlossary) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val entries = mutableListOf<BYGlossary>()
    private var noSearchResults = false

    /** Number of glossary entries loaded so far (the offset of the next page). */
    val entryCount: Int
        get() = entries.size

    /**
     * Replaces the list. An empty list with [searchWithoutResults] shows the "no search results" row.
     */
    fun setEntries(glossary: List<BYGlossary>, searchWithoutResults: Boolean) {
        entries.clear()
        entries.addAll(glossary)
        // Set only when a search returned nothing. An empty list without a search shows no rows at
        // all.
        noSearchResults = searchWithoutResults && glossary.isEmpty()
        notifyDataSetChanged()
    }

    fun addEntries(glossary: List<BYGlossary>) {
        // An empty page adds nothing and sends no notification.
        if (glossary.isEmpty()) return
        // With 50 entries and a page of 50, rows 50 to 99 are reported as inserted.
        val start = entries.size
        entries.addAll(glossary)
        notifyItemRangeInserted(start, glossary.size)
    }

    /**
     * While the flag is set, the one row is the "no search results" row, whatever the entries list
     * holds.
     */
    override fun getItemCount(): Int = if (noSearchResults) 1 else entries.size

    override fun getItemViewType(position: Int): Int = if (noSearchResults) TYPE_NO_RESULTS else TYPE_ENTRY

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_NO_RESULTS) {
            NoResultsViewHolder(ListitemNoSearchResultsBinding.inflate(inflater, parent, false))
        } else {
            EntryViewHolder(inflater.inflate(R.layout.listitem_glossary, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The "no search results" row has nothing to bind.
        if (holder is EntryViewHolder) {
            holder.bind(entries[position])
        }
    }

    private inner class EntryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val term = ViewCompat.requireViewById<TextView>(view, R.id.glossary_list_item_top_textview)
        private val definition = ViewCompat.requireViewById<TextView>(view, R.id.glossary_list_item_sub_textview)

        fun bind(glossary: BYGlossary) {
            // The term may contain HTML markup, which is rendered as styled text; a null term or
            // definition shows as empty.
            term.text = HtmlCompat.fromHtml(glossary.term.orEmpty(), HtmlCompat.FROM_HTML_MODE_LEGACY)
            definition.text = glossary.searchDefinition.orEmpty()
            itemView.setOnClickListener { onEntryClicked(glossary) }
        }
    }

    private class NoResultsViewHolder(binding: ListitemNoSearchResultsBinding) : RecyclerView.ViewHolder(binding.root)

    private companion object {
        const val TYPE_ENTRY = 0
        const val TYPE_NO_RESULTS = 1
    }
}
