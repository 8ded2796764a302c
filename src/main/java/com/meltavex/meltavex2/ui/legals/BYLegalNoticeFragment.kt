/*
 * Builds a vertical, divided list of the legal documents held by the view model. Tapping a row
 * starts that document's activity with a slide transition.
 */
package com.meltavex.meltavex2.ui.legals

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.databinding.FragmentLegalNoticeListBinding

/**
 * List of the legal documents; a tap opens the document's screen.
 */
class BYLegalNoticeFragment : Fragment() {

    /**
     * viewModels() scopes the model to this fragment, so the items survive configuration changes.
     */
    private val viewModel: BYLegalNoticeViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentLegalNoticeListBinding.inflate(inflater, container, false).run {
            legalNoticeRecycler.layoutManager = LinearLayoutManager(context)
            legalNoticeRecycler.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            // The adapter receives the view model's list; only this click listener reaches back
            // into the fragment.
            legalNoticeRecycler.adapter = BYLegalNoticeRecyclerViewAdapter(
                viewModel.items,
                BYLegalNoticeClickListener { item -> openDocument(item) }
            )
            root
        }

    private fun openDocument(item: BYLegalNoticeViewModel.Item) {
        // item.activity is the Class to start, e.g. BYBusinessTermsActivity for the business terms
        // row.
        startActivity(Intent(requireContext(), item.activity))
        // Called right after startActivity so the transition applies to it; activity?. skips it
        // when the fragment is detached.
        activity?.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out)
    }
}
