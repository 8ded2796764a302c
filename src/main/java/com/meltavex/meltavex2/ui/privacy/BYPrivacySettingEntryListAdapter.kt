/*
 * Shows one row per privacy entry, each with a consent checkbox. Each row is built from a
 * data-binding layout, and the view holder keeps that binding so the bind step can reach the
 * checkbox. When a checkbox is toggled, the new state is written into the entry and the entry's
 * option and state are passed to the shared action listener.
 */
package com.meltavex.meltavex2.ui.privacy

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.databinding.ListItemPrivacySettingEntryBinding
import com.meltavex.meltavex2.firebase.BYPrivacySettingEntry

/**
 * Adapter bound to a RecyclerView to show the {@link BYPrivacySettingEntry}.
 */
internal class BYPrivacySettingEntryListAdapter(var entries: List<BYPrivacySettingEntry>,
                                                val actionListener: ActionListenerPrivacySettings) :
    RecyclerView.Adapter<BYPrivacySettingEntryListAdapter.BYPrivacySettingEntryViewHolder>() {



    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BYPrivacySettingEntryViewHolder {
        // attachToParent is false because RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params are resolved against it.
        val listItemPrivacySettingEntryBinding: ListItemPrivacySettingEntryBinding = DataBindingUtil.inflate(
            LayoutInflater.from(viewGroup.context),
            R.layout.list_item_privacy_setting_entry,
            viewGroup,
            false
        )

        return BYPrivacySettingEntryViewHolder(listItemPrivacySettingEntryBinding)
    }

    override fun getItemCount(): Int {
        return entries.size
    }

    override fun onBindViewHolder(holder: BYPrivacySettingEntryViewHolder, position: Int) {
        val entry = entries[position]

        holder.listItemPrivacySettingEntryBinding.entry = entry

        // Holders are recycled, so the listener left by the entry that used this holder before is
        // cleared first. Otherwise setting isChecked below would fire it, and the old entry would
        // be written and reported with this entry's state.
        holder.listItemPrivacySettingEntryBinding.consentCheckBox.setOnCheckedChangeListener(null)
        holder.listItemPrivacySettingEntryBinding.consentCheckBox.isChecked = entry.isConsented
        // Each toggle is kept in the entry, so a rebound row shows it, and is reported with this
        // row's option, so the listener keeps the user's selection.
        holder.listItemPrivacySettingEntryBinding.consentCheckBox.setOnCheckedChangeListener{_, isChecked ->
            entry.isConsented = isChecked
            actionListener.onClickItem(entry.option, isChecked)
        }
    }

    /**
     * Keeps the binding so the bind step can set the entry variable and reach the checkbox without
     * looking views up.
     */
    internal inner class BYPrivacySettingEntryViewHolder (val listItemPrivacySettingEntryBinding : ListItemPrivacySettingEntryBinding)
        : RecyclerView.ViewHolder(listItemPrivacySettingEntryBinding.root)

}
