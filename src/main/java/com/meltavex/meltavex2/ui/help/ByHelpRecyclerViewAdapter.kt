/*
 * Shows a fixed list of BYHelpViewModel items through data binding: each row gets its item and the
 * one shared click and long-click listener as binding variables, for the row layout to use.
 */
package com.meltavex.meltavex2.ui.help

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.meltavex.meltavex2.databinding.FragmentHelpListItemBinding

class ByHelpRecyclerViewAdapter(
    private val items: List<BYHelpViewModel.Item>,
    private val clickListener: BYHelpClickListener,
    private val longClickListener: BYHelpLongClickListener
) : RecyclerView.Adapter<ByHelpRecyclerViewAdapter.ViewHolder>() {

    /**
     * Keeps the row binding so onBindViewHolder can set its variables without looking up views.
     */
    class ViewHolder(val binding: FragmentHelpListItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(FragmentHelpListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        with(holder.binding) {
            entry = items[position]
            // Inside with(), a bare clickListener means the binding's variable, so the adapter's
            // property is reached through the this@ label.
            clickListener = this@ByHelpRecyclerViewAdapter.clickListener
            longClickListener = this@ByHelpRecyclerViewAdapter.longClickListener
            // Applies the variables now instead of on the next frame, so a recycled row never
            // shows its previous entry.
            executePendingBindings()
        }
    }

    override fun getItemCount(): Int = items.size
}
