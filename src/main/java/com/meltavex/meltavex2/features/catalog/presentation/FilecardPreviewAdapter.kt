/*
 * Shows a list of cards as preview pages. ListAdapter diffs each submitted list against the shown
 * one with DIFF, and rebinds only the pages whose card is new or has changed. Each bind tags the
 * page and hands the card to PreviewWebView.showCard for rendering.
 */
package com.meltavex.meltavex2.features.catalog.presentation

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYFilecardDataModel

/**
 * The pages of the card preview: one PreviewWebView per card, tagged with the card's id.
 */
class FilecardPreviewAdapter :
    ListAdapter<BYFilecardDataModel, FilecardPreviewAdapter.ViewHolder>(DIFF) {

    class ViewHolder(val webView: PreviewWebView) : RecyclerView.ViewHolder(webView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        PreviewWebView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val card = getItem(position)
        // Set again on each bind because a recycled page still carries the id of the card it
        // showed before.
        holder.webView.tag = card.filecardId
        holder.webView.showCard(card)
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<BYFilecardDataModel>() {
            override fun areItemsTheSame(oldItem: BYFilecardDataModel, newItem: BYFilecardDataModel) =
                oldItem.filecardId == newItem.filecardId

            // The concrete class is compared because showCard picks the HTML builder by card type.
            // A change to any other field without a new lastModified does not rebind the page.
            override fun areContentsTheSame(oldItem: BYFilecardDataModel, newItem: BYFilecardDataModel) =
                oldItem.lastModified == newItem.lastModified && oldItem.question == newItem.question &&
                        oldItem.crib == newItem.crib && oldItem.javaClass == newItem.javaClass
        }
    }
}
