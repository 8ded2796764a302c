/*
 * Shows one block per privacy group, each holding a nested list of entries. Every bind builds a
 * fresh entry adapter over that group's entries and passes it the same action listener, so
 * checkbox changes from any group reach one place. Each group's description gets a link movement
 * method that sends link taps to the given link listener.
 */
package com.meltavex.meltavex2.ui.privacy

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.databinding.ListItemPrivacySettingGroupBinding
import com.meltavex.meltavex2.firebase.BYPrivacySettingGroup
import com.meltavex.meltavex2.util.InternalLinkMovementMethod

/**
 * Adapter bound to a RecyclerView to show the {@link BYPrivacySettingGroup}.
 */
internal class BYPrivacySettingGroupListAdapter(var groups: List<BYPrivacySettingGroup>,
                                                val actionListener: ActionListenerPrivacySettings,
                                                private val onLinkClickedListener: InternalLinkMovementMethod.OnLinkClickedListener) :
    RecyclerView.Adapter<BYPrivacySettingGroupListAdapter.BYPrivacySettingGroupHolder>() {



    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BYPrivacySettingGroupHolder {
        val listItemPrivacySettingGroupBinding: ListItemPrivacySettingGroupBinding = DataBindingUtil.inflate(
            LayoutInflater.from(viewGroup.context),
            R.layout.list_item_privacy_setting_group,
            viewGroup,
            false
        )

        return BYPrivacySettingGroupHolder(listItemPrivacySettingGroupBinding)
    }

    override fun getItemCount(): Int {
        return groups.size
    }

    override fun onBindViewHolder(holder: BYPrivacySettingGroupHolder, position: Int) {
        val group = groups[position]


        // Sets the group on the binding first, so the layout's own bindings are applied before the
        // title and adapter are set by hand below.
        holder.listItemPrivacySettingGroupBinding.group = group
        // dont use databinding here as datamodel do not have access to Android ressources
        holder.listItemPrivacySettingGroupBinding.entriesAdapter = BYPrivacySettingEntryListAdapter(group.entries, actionListener)
        // The title is an optional string resource id; getText keeps any styling in the resource,
        // and a null id leaves the title view's text untouched.
        group.title?.let { holder.listItemPrivacySettingGroupBinding.title.text = holder.itemView.context.getText(it) }
        // The movement method makes links in the description tappable and hands the tapped URL to
        // onLinkClickedListener; a new instance is attached on every bind.
        holder.listItemPrivacySettingGroupBinding.description.movementMethod =
            InternalLinkMovementMethod(onLinkClickedListener)
    }

    /**
     * Keeps the binding so the bind step can set variables and reach the title and description
     * views directly.
     */
    internal inner class BYPrivacySettingGroupHolder (val listItemPrivacySettingGroupBinding : ListItemPrivacySettingGroupBinding) :
            RecyclerView.ViewHolder(listItemPrivacySettingGroupBinding.root)

}
