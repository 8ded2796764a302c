package com.meltavex.meltavex2.features.catalog.presentation

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.meltavex.meltavex2.databinding.JoinLearnGroupListItemBinding

/**
 * The one row above the lessons of an exam category: a join code field, a join button (enabled by
 * the binding once the code is longer than 5 characters) and a help button.
 */
class JoinLearnGroupListAdapter(
    private val listener: ActionListenerJoinLearnGroup
) : RecyclerView.Adapter<JoinLearnGroupListAdapter.ViewHolder>() {

    class ViewHolder(val binding: JoinLearnGroupListItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount() = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = JoinLearnGroupListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        binding.joinButton.setOnClickListener {
            listener.onClickJoinLearnGroup(binding.editJoinCode.text?.toString().orEmpty().trim())
        }
        binding.helpButton.setOnClickListener { listener.onClickHelpButton() }
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binding.executePendingBindings()
    }
}
