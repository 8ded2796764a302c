/*
 * Runs the glossary screen: a paged, searchable list in one pane and the chosen entry in a
 * navigation host in the other. Each change of the query or the search mode calls reload, which
 * cancels the running load, shows the shimmer and loads page 0. Scrolling near the end calls
 * loadNextPage, which asks for the page at offset adapter.entryCount. Each load runs as loadJob on
 * the view's lifecycle scope: the DAO query runs on the IO dispatcher, then the page is applied on
 * the main thread. endReached and loadJob together stop duplicate or needless page loads.
 */
package com.meltavex.meltavex2.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.databinding.FragmentGlossaryBinding
import com.meltavex.meltavex2.databinding.GlossaryListShimmerBinding
import com.meltavex.meltavex2.model.BYGlossary
import com.meltavex.meltavex2.ui.util.TwoPaneOnBackPressedCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Glossary list with search (by term or full text) in the list pane and the selected entry
 * (BYGlossaryDetailFragment, through the glossary_navigation graph) in the detail pane. Entries
 * are loaded page by page while the list is scrolled.
 */
class BYGlossaryFragment : Fragment() {

    private var _binding: FragmentGlossaryBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; using it outside that span throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    private lateinit var adapter: BYGlossaryListAdapter
    private var query = ""
    private var fullTextSearch = false
    /**
     * Set when a page comes back with fewer than PAGE_SIZE entries, so no further page is asked
     * for until the next reload.
     */
    private var endReached = false
    private var loadJob: Job? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentGlossaryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After recreation the child fragment manager has already restored the host. commitNow
        // makes the host findable at once, which showDetail relies on.
        if (childFragmentManager.findFragmentById(R.id.nav_host_fragment) == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.nav_host_fragment, NavHostFragment.create(R.navigation.glossary_navigation))
                .commitNow()
        }
        // Bound to the view lifecycle, so the callback is removed together with the view.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner, TwoPaneOnBackPressedCallback(binding.slidingPaneLayout))

        // Adds the SHIMMER_ROWS placeholder rows only while the shimmer layout has no children, so
        // rows are never added twice.
        if (binding.glossaryLinearShimmerLayout.childCount == 0) {
            repeat(SHIMMER_ROWS) {
                GlossaryListShimmerBinding.inflate(layoutInflater, binding.glossaryLinearShimmerLayout, true)
            }
        }

        adapter = BYGlossaryListAdapter { glossary -> showDetail(glossary) }
        binding.glossaryRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.glossaryRecyclerView.adapter = adapter
        binding.glossaryRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // With PAGE_SIZE 50 and 50 entries loaded, the threshold is 25. Once position 25
                // is visible, the page at offset 50 is requested. This fires on every scroll step;
                // loadNextPage drops calls while a load runs.
                if (layoutManager.findLastVisibleItemPosition() >= adapter.entryCount - PAGE_SIZE / 2) {
                    loadNextPage()
                }
            }
        })

        // The listener is added only after this, so setting the starting mode does not trigger an
        // extra reload.
        binding.toggleButtonGroup.check(if (fullTextSearch) R.id.fullTextModeButton else R.id.termModeButton)
        binding.toggleButtonGroup.addOnButtonCheckedListener { _, checkedId, isChecked ->
            if (isChecked) {
                // The group also reports the button that lost its check. Only the newly checked
                // button changes the mode.
                fullTextSearch = checkedId == R.id.fullTextModeButton
                reload()
            }
        }
        binding.searchGlossary.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(text: String?): Boolean {
                binding.searchGlossary.clearFocus()
                return true
            }

            override fun onQueryTextChange(text: String?): Boolean {
                // Trimmed, so "term " and "term" count as the same query and do not cause a
                // reload.
                val newQuery = text.orEmpty().trim()
                if (newQuery != query) {
                    query = newQuery
                    reload()
                }
                return true
            }
        })

        // Loads the first page of the whole glossary.
        reload()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        loadJob?.cancel()
        _binding = null
    }

    /** Loads the first page for the current search, showing the shimmer meanwhile. */
    private fun reload() {
        // Cancelling first keeps a page from an older query from arriving after the new one.
        loadJob?.cancel()
        endReached = false
        showShimmer(true)
        loadPage(0)
    }

    private fun loadNextPage() {
        // The job started by reload also counts as active, so no second page is asked for before
        // the first one has arrived.
        if (endReached || loadJob?.isActive == true) return
        loadPage(adapter.entryCount)
    }

    private fun loadPage(offset: Int) {
        // Copied before launching, so the coroutine uses the search that was current at launch
        // even if the fields change meanwhile.
        val searchQuery = query
        val fullText = fullTextSearch
        loadJob = viewLifecycleOwner.lifecycleScope.launch {
            val page = withContext(Dispatchers.IO) { loadGlossary(offset.toLong(), searchQuery, fullText) }
            // For example, 50 entries leave more to load, while 12 entries mean the list is
            // complete.
            endReached = page.size < PAGE_SIZE
            if (offset == 0) {
                // The first page replaces the list. A non-empty query with an empty page shows the
                // single "no search results" row.
                adapter.setEntries(page, searchWithoutResults = searchQuery.isNotEmpty())
                // Without a search, an empty first page means the glossary itself is empty.
                binding.tvNoSearchResults.visibility =
                    if (page.isEmpty() && searchQuery.isEmpty()) View.VISIBLE else View.GONE
                showShimmer(false)
            } else {
                // Later pages are appended; an empty page changes nothing.
                adapter.addEntries(page)
            }
        }
    }

    private fun loadGlossary(offset: Long, searchQuery: String, fullText: Boolean): List<BYGlossary> {
        val dao = MeltaVex2.dataManager().glossaryDAO
        // No query pages through the whole glossary; otherwise the mode picks a full-text or a
        // term search.
        return when {
            searchQuery.isEmpty() -> dao.loadGlossary(offset, PAGE_SIZE.toLong())
            fullText -> dao.searchGlossaryFull(offset, PAGE_SIZE.toLong(), searchQuery)
            else -> dao.searchGlossaryTerm(offset, PAGE_SIZE.toLong(), searchQuery)
        }
    }

    private fun showShimmer(show: Boolean) {
        binding.shimmerLayout.visibility = if (show) View.VISIBLE else View.GONE
        binding.glossaryRecyclerView.visibility = if (show) View.GONE else View.VISIBLE
        if (show) binding.shimmerLayout.startShimmer() else binding.shimmerLayout.stopShimmer()
    }

    /** Shows the entry in the detail pane and slides that pane in where the panes overlap. */
    private fun showDetail(glossary: BYGlossary) {
        val navHost = childFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val arguments = BYGlossaryDetailFragmentArgs.Builder(glossary.glossaryId).build().toBundle()
        // Popping up to and including the detail destination replaces the shown entry, so taps do
        // not pile up detail screens on the back stack.
        val options = NavOptions.Builder().setPopUpTo(R.id.glossaryDetailFragment, true).build()
        navHost.navController.navigate(R.id.glossaryDetailFragment, arguments, options)
        binding.slidingPaneLayout.openPane()
    }

    private companion object {
        const val PAGE_SIZE = 50
        const val SHIMMER_ROWS = 8
    }
}
