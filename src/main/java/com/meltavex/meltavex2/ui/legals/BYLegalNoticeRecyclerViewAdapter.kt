/*
 * Binds each legal document entry and one shared click listener into its row through data binding;
 * the list is fixed, so the count is its size.
 */
package com.meltavex.meltavex2.ui.legals

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.meltavex.meltavex2.databinding.FragmentLegalNoticeItemBinding

class BYLegalNoticeRecyclerViewAdapter(
    private val items: List<BYLegalNoticeViewModel.Item>,
    private val clickListener: BYLegalNoticeClickListener
) : RecyclerView.Adapter<BYLegalNoticeRecyclerViewAdapter.ViewHolder>() {

    class ViewHolder(val binding: FragmentLegalNoticeItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(FragmentLegalNoticeItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        with(holder.binding) {
            // The row layout reads the title from entry and passes the same entry to the listener.
            entry = items[position]
            clickListener = this@BYLegalNoticeRecyclerViewAdapter.clickListener
            // Binds now so a recycled row never shows its previous entry.
            executePendingBindings()
        }
    }

    override fun getItemCount(): Int = items.size
}
