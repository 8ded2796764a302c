/*
 * Shows the user's categories in a RecyclerView driven by CategoryViewModel, whose LiveData feeds
 * the adapter rows, the loading shimmer and the options menu. Each resume, and each local
 * broadcast reporting a successful sync, reloads features first; the features observer then loads
 * categories with the stored sort. Deleting a single category is deferred: it is hidden, and
 * removed for good only when its undo snackbar is swiped away, times out or is replaced by
 * another. Deleting several goes through this fragment's own ActionMode, with select-all and a
 * confirmation dialog. Search filters the adapter while expanded, and an optional tour can open a
 * non-empty category once loading ends.
 */
package com.meltavex.meltavex2.features.catalog.presentation

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.BuildConfig
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.cloud.BYSynchronizerService
import com.meltavex.meltavex2.databinding.BottomSheetCatalogSortMenuBinding
import com.meltavex.meltavex2.databinding.BottomSheetCategoryItemMenuBinding
import com.meltavex.meltavex2.databinding.FragmentCategoryListBinding
import com.meltavex.meltavex2.features.catalog.core.data.category.BYCategoryDataModel
import com.meltavex.meltavex2.features.catalog.core.data.category.CategoryType
import com.meltavex.meltavex2.features.catalog.core.data.sort.SortType
import com.meltavex.meltavex2.features.catalog.framework.CategoryViewModel
import com.meltavex.meltavex2.features.catalog.framework.close
import com.meltavex.meltavex2.features.catalog.framework.configureForCatalog
import com.meltavex.meltavex2.features.catalog.framework.deleteBackButtonToActionBar
import com.meltavex.meltavex2.features.catalog.framework.dismissKeyboard
import com.meltavex.meltavex2.features.catalog.framework.getSortValue
import com.meltavex.meltavex2.features.catalog.framework.invalidateOptionsMenu
import com.meltavex.meltavex2.features.catalog.framework.setSortImageViewForLayout
import com.meltavex.meltavex2.features.catalog.framework.setSortMenuVisibilityAndImage
import com.meltavex.meltavex2.features.catalog.framework.setSortTextView
import com.meltavex.meltavex2.features.catalog.framework.setSortViews
import com.meltavex.meltavex2.features.catalog.framework.setTitleToActionBar
import com.meltavex.meltavex2.features.catalog.presentation.dialog.BaseDialog
import com.meltavex.meltavex2.features.catalog.presentation.dialog.EditTextDialog
import com.meltavex.meltavex2.features.catalog.presentation.dialog.setShowListenerForEditText
import com.meltavex.meltavex2.intro.BYTourGuide
import com.meltavex.meltavex2.model.BYFeatureType
import com.meltavex.meltavex2.ui.BYLearnSelectionActivity
import com.meltavex.meltavex2.ui.statistics.BYStatisticsActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Acts as the adapter's click listener, as the callback of the delete ActionMode it starts itself,
 * and as the tour guide's callback, so all three paths act on the same adapter and view model.
 */
class CategoryFragment : Fragment(), ActionListenerCategoryLesson, ActionMode.Callback, BYTourGuide.Callback {

    companion object {
        private const val TAG = "CategoryFragment"
    }

    /**
     * Assigned in onCreateView, so reading it before the first view exists throws.
     */
    lateinit var binding: FragmentCategoryListBinding
    /**
     * Scoped to this fragment through ViewModelProvider(this), so it survives configuration
     * changes while the fragment instance is retained.
     */
    lateinit var mViewModel: CategoryViewModel
    private lateinit var broadcastReceiver: BroadcastReceiver
    private lateinit var bottomSheetDialogItem: BottomSheetDialog
    private lateinit var bottomSheetDialogItemBinding: BottomSheetCategoryItemMenuBinding
    private lateinit var bottomSheetDialogSortMenu: BottomSheetDialog
    private lateinit var bottomSheetDialogSortMenuBinding: BottomSheetCatalogSortMenuBinding

    /**
     * Holds only the most recently created dialog; each create, rename or confirm dialog replaces
     * it.
     */
    private var baseDialog: AlertDialog? = null
    /**
     * Edit text of the create or rename dialog shown last; overwritten every time one of them is
     * built.
     */
    private var mEditText: TextInputEditText? = null
    /**
     * Set by removeCategory and reset to null in its dismiss callback. onPause dismisses it
     * manually, and DISMISS_EVENT_MANUAL is not among the events that call mViewModel.remove.
     */
    private var snackbar: Snackbar? = null
    var searchView: SearchView? = null

    private lateinit var categoryListAdapter: CategoryListAdapter

    /**
     * Non-null from startActionMode until onDestroyActionMode sets it back to null.
     */
    var actionMode: ActionMode? = null

    /**
     * Written by the features observer and read only in onCreateOptionsMenu, which is why the
     * observer invalidates the menu right after writing it.
     */
    var hasCanNotCreateContentFeature = false

    /**
     * The adapter, view model and receiver are built once per fragment instance rather than per
     * view, so they outlive view recreation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        categoryListAdapter = CategoryListAdapter(arrayListOf(), this)
        mViewModel = ViewModelProvider(this).get(CategoryViewModel::class.java)
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(contxt: Context, intent: Intent?) {
                // A missing extra yields -1 and a null intent yields null; neither equals a
                // success code, so only successful syncs trigger a reload.
                val code = intent?.getIntExtra("INTENT_MSG_KEY", -1)
                if (code == BYSynchronizerService.MSG_SYNC_SUCCEEDED || code == BYSynchronizerService.MSG_SYNC_SUCCEEDED_QUIET) {
                    loadContent()
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Both values are read back in onViewCreated to restart the action mode with the same
        // selection.
        outState.putBoolean("isOnActionMode", CategoryListAdapter.Flags.isMultiSelectionEnabled())
        outState.putParcelableArrayList("selectedItems", categoryListAdapter.selectedCategories as ArrayList<BYCategoryDataModel>)
        super.onSaveInstanceState(outState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Collapses a search view left over from an earlier view before a new binding replaces it.
        searchView?.onActionViewCollapsed()
        binding = FragmentCategoryListBinding.inflate(inflater, container, false)
        // Lets data binding observe the view model's LiveData, bound to the view's lifecycle
        // rather than the fragment's.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.categoryViewModel = this.mViewModel
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back finishes the whole activity instead of popping the back stack; the callback is tied
        // to viewLifecycleOwner, so it is removed together with the view.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                searchView?.onActionViewCollapsed()
                activity?.finish()
            }
        }

        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
        setTitleToActionBar(this, resources.getString(R.string.title_activity_categories))

        val listView = binding.categoriesListView
        val layoutManager = LinearLayoutManager(listView.context)
        listView.layoutManager = layoutManager
        listView.adapter = categoryListAdapter

        // A fresh LinearLayoutManager has vertical orientation, so the divider is drawn between
        // rows.
        val dividerItemDecoration = DividerItemDecoration(
            listView.context,
            LinearLayoutManager(this.context).orientation
        )
        listView.addItemDecoration(dividerItemDecoration)

        bottomSheetDialogItem = BottomSheetDialog(requireContext())
        // Inflated against the root for layout parameters but not attached; the bottom sheet takes
        // the view through configureForCatalog.
        bottomSheetDialogItemBinding =
            BottomSheetCategoryItemMenuBinding.inflate(layoutInflater, binding.constraintCategory, false)
        bottomSheetDialogItem.configureForCatalog(bottomSheetDialogItemBinding.root)

        bottomSheetDialogSortMenu = BottomSheetDialog(requireContext())
        bottomSheetDialogSortMenuBinding =
            BottomSheetCatalogSortMenuBinding.inflate(layoutInflater, binding.constraintCategory, false)
        bottomSheetDialogSortMenu.configureForCatalog(bottomSheetDialogSortMenuBinding.root)

        binding.floatingActionButtonCategory.setOnClickListener {
            startActivity(Intent(activity, BYLearnSelectionActivity::class.java))
        }

        setSortMenu()
        observeViewModel()

        // Restores only when the adapter flag and the saved flag are both true. startActionMode
        // runs onCreateActionMode, which clears selectedCategories, so the saved list must be
        // assigned after it and the subtitle refreshed last.
        if (savedInstanceState != null && CategoryListAdapter.Flags.isMultiSelectionEnabled()) {
            if (savedInstanceState.getBoolean("isOnActionMode")) {
                actionMode = view.startActionMode(this)
                val list = savedInstanceState.getParcelableArrayList<BYCategoryDataModel>("selectedItems")
                categoryListAdapter.selectedCategories = list!!
                actionModeSelectedSize(categoryListAdapter.selectedCategories.size)
            }
        }
    }

    /**
     * The receiver is registered here and unregistered in onPause, so sync broadcasts are handled
     * only while the fragment is resumed.
     */
    override fun onResume() {
        super.onResume()
        loadContent()
        registerBroadcastReceiver()
    }

    override fun onPause() {
        super.onPause()
        val broadcastManager = LocalBroadcastManager.getInstance(requireContext())
        broadcastManager.unregisterReceiver(broadcastReceiver)
        // Runs before the snackbar is dismissed below, so hidden categories are handed to the view
        // model before the snackbar goes away.
        mViewModel.removeAllHiddenCategories()
        snackbar?.dismiss()
    }

    private fun registerBroadcastReceiver() {
        val broadcastManager = LocalBroadcastManager.getInstance(requireContext())
        // Only intents with the action "updateBroadcast" reach the receiver; it then filters them
        // by the INTENT_MSG_KEY extra.
        broadcastManager.registerReceiver(broadcastReceiver, IntentFilter("updateBroadcast"))
    }

    /**
     * Redraws the current rows at once, then starts the chain in which the features observer calls
     * loadCategories.
     */
    private fun loadContent() {
        categoryListAdapter.notifyDataSetChanged()
        mViewModel.loadFeatures()
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.catalog_category_menu, menu)
        val searchMenuItem = menu.findItem(R.id.menu_search_category)
        val addCategoryMenuItem = menu.findItem(R.id.create_category)
        val deleteMenuItem = menu.findItem(R.id.delete_categories)

        // The menu is inflated fresh on every invalidation, so the items are visible again
        // whenever the flag is false.
        if (hasCanNotCreateContentFeature) {
            addCategoryMenuItem.isVisible = false
            deleteMenuItem.isVisible = false
        }

        searchView = searchMenuItem?.actionView as SearchView?
        searchView?.imeOptions = 0

        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                activity?.let { dismissKeyboard(it) }
                return true
            }

            // Returning true marks the text change as handled by this listener.
            override fun onQueryTextChange(newText: String?): Boolean {
                if (searchView != null) {
                    // Only filter while the search view is expanded.
                    if (!searchView!!.isIconified) {
                        val filter = categoryListAdapter.filter
                        filter.filter(newText)
                    }
                }
                return true
            }
        })

        searchView?.setOnQueryTextFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // Runs only when the search field gains focus, not when it loses it.
                deleteBackButtonToActionBar(this)
            }
        }

        // Restores the unfiltered list from categoriesCopy. Returning false keeps SearchView's
        // default close behaviour of clearing the query and collapsing.
        searchView?.setOnCloseListener {
            val adapter = categoryListAdapter
            categoryListAdapter.updateCategories(adapter.categoriesCopy.toMutableList())
            invalidateOptionsMenu(this)
            return@setOnCloseListener false
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            activity?.finish()
            true
        }
        R.id.create_category -> {
            showDialogForCreating()
            true
        }
        R.id.delete_categories -> {
            // Starting the mode calls onCreateActionMode, which clears any earlier selection and
            // turns on multi-selection in the adapter.
            actionMode = view?.startActionMode(this)
            true
        }

        R.id.statistics -> {
            showStatistics()
            true
        }

        else -> super.onOptionsItemSelected(item)
    }

    /**
     * Only id, name, lessonCount, isExam and isCommercial are passed on; the other arguments go
     * unused.
     */
    override fun onClickItem(
        id: Long,
        name: String,
        lessonCount: Int,
        filecardCount: Int,
        isChanged: Boolean,
        cloudId: Long,
        fkCategoryId: Long,
        isExam: Boolean,
        isCommercial: Boolean
    ) {
        searchView?.onActionViewCollapsed()
        activity?.let { dismissKeyboard(it) }
        goToLessons(id, name, lessonCount, isExam, isCommercial)
    }

    /**
     * The bottom sheet is shared by all rows, so its listeners are bound again for the tapped
     * position every time before it is shown.
     */
    override fun onClickItemMenu(id: Long, name: String, position: Int) {
        setBottomSheetDialogItemClickListener(position)
        bottomSheetDialogItem.show()
    }

    private fun setBottomSheetDialogItemClickListener(position: Int) {
        bottomSheetDialogItemBinding.deleteCategoryItem.setOnClickListener {
            removeCategory(position)
            bottomSheetDialogItem.dismiss()
        }

        bottomSheetDialogItemBinding.editCategoryItem.setOnClickListener {
            showDialogForRenaming(position)
            bottomSheetDialogItem.dismiss()
        }

        // Reads the row at the position captured when the sheet was opened.
        bottomSheetDialogItemBinding.categoryName.text = categoryListAdapter.categories[position].name
    }

    private fun setBottomSheetDialogSortClickListener() {
        bottomSheetDialogSortMenuBinding.lastModified.setOnClickListener {
            updateSort(SortType.LAST_MODIFIED_ASC, SortType.LAST_MODIFIED_DESC)
        }

        bottomSheetDialogSortMenuBinding.name.setOnClickListener {
            updateSort(SortType.NAME_ASC, SortType.NAME_DESC)
        }
    }

    /**
     * Toggles within one sort field: if the current sort is the ascending type it becomes
     * descending, otherwise ascending. With NAME_ASC, tapping name gives NAME_DESC; with NAME_DESC
     * or any LAST_MODIFIED type it gives NAME_ASC. The view model re-sorts the rows the adapter
     * currently shows.
     */
    private fun updateSort(ascendingSortType: SortType, descendingSortType: SortType) {
        getSortValueOrAlphabetical().let { sort ->
            val updatedSort = if (sort == ascendingSortType) descendingSortType else ascendingSortType
            setSortViews(this, binding.sortCategory.sortTextview, binding.sortCategory.sortImageview, updatedSort)
            mViewModel.sort(categoryListAdapter.categories, updatedSort)
        }
        bottomSheetDialogSortMenu.dismiss()
    }

    override fun actionModeSelectedSize(size: Int) {
        actionMode?.subtitle = "$size ${getString(R.string.selected)}"
    }

    /**
     * This screen hides the order-id option, so a null or order-id sort is shown and toggled as
     * NAME_DESC. A stored ORDER_ID_ASC therefore makes the first tap on name yield NAME_ASC.
     */
    private fun getSortValueOrAlphabetical() = getSortValue().let { sort ->
        if (sort == null || sort == SortType.ORDER_ID_ASC || sort == SortType.ORDER_ID_DESC) {
            SortType.NAME_DESC
        } else {
            sort
        }
    }

    private fun setSortMenu() {
        val sort = getSortValueOrAlphabetical()

        // Hidden so that order-id sorting cannot be chosen from this list.
        bottomSheetDialogSortMenuBinding.orderId.visibility = View.GONE

        binding.sortCategory.apply {
            sortTextview.text = setSortTextView(this@CategoryFragment, sort)
            sortImageview.setImageDrawable(setSortImageViewForLayout(this@CategoryFragment, sort))
            root.setOnClickListener {
                setBottomSheetDialogSortClickListener()
                // The sort is read again on every open, so the sheet reflects the latest choice
                // rather than the value from setup.
                setSortMenuVisibilityAndImage(this@CategoryFragment, bottomSheetDialogSortMenuBinding, getSortValueOrAlphabetical())
                bottomSheetDialogSortMenu.show()
            }
        }
    }

    /**
     * Hides the row first and keeps the removed item and its position, so undo can put it back
     * where it was.
     */
    private fun removeCategory(pos: Int) {
        val removedItem = categoryListAdapter.categories[pos]

        mViewModel.hide(removedItem)

        snackbar = Snackbar.make(
            requireView(),
            removedItem.name + " " + resources.getString(R.string.deleted),
            Snackbar.LENGTH_LONG
        ).setAction(resources.getString(R.string.undo)) {
            mViewModel.undoHideCategory(removedItem, pos)
        }

        snackbar?.apply {
            addCallback(object : Snackbar.Callback() {
                override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                    when (event) {
                        // Swipe, timeout and replacement by a newer snackbar commit the removal.
                        // The undo action and a manual dismiss leave it to undoHideCategory or to
                        // onPause.
                        Snackbar.Callback.DISMISS_EVENT_SWIPE,
                        Snackbar.Callback.DISMISS_EVENT_CONSECUTIVE,
                        Snackbar.Callback.DISMISS_EVENT_TIMEOUT -> {
                            // An open search view is closed and the menu rebuilt before the item
                            // is removed for good.
                            searchView?.let {
                                it.close()
                                invalidateOptionsMenu(this@CategoryFragment)
                            }
                            mViewModel.remove(removedItem)
                        }
                    }
                    // Cleared for every dismiss event, so the field never points at a snackbar
                    // that is no longer showing.
                    snackbar = null
                }
            })
            show()
        }
    }

    private fun observeViewModel() {
        // Shimmer starts only if it is not already running. Each time loading ends it stops and
        // the tour check runs, so the tour can be attempted after every load.
        mViewModel.dataIsLoading.observe(viewLifecycleOwner) { isLoading ->
            if (isLoading && !binding.shimmerFrameLayoutCategory.isShimmerStarted) {
                binding.shimmerFrameLayoutCategory.startShimmer()
            } else if (!isLoading) {
                binding.shimmerFrameLayoutCategory.stopShimmer()
                startTourGuideWithDelay()
            }
        }
        mViewModel.categories.observe(viewLifecycleOwner) {
            // A null list leaves the adapter's rows as they were.
            if (it != null) {
                // Copied into a new ArrayList, so the adapter holds its own list rather than the
                // LiveData's.
                categoryListAdapter.updateCategories(ArrayList(it))
            }
        }

        // Handling of change events is delegated to CategoryChangedConsumer, which receives this
        // fragment.
        mViewModel.changed.observe(viewLifecycleOwner) { event ->
            event.consume(CategoryChangedConsumer(this))
        }

        mViewModel.features.observe(viewLifecycleOwner) { event ->
            event.consume { _, features ->
                if (!features.isNullOrEmpty()) {
                    hasCanNotCreateContentFeature = features.contains(BYFeatureType.CAN_NOT_CREATE_CONTENT.value)
                    invalidateOptionsMenu(this)
                }
                // Passes the raw stored sort, which may be null or an order-id type, not the
                // NAME_DESC fallback the sort menu displays.
                mViewModel.loadCategories(getSortValue())
            }
        }
    }

    /**
     * The category is taken from the adapter when the dialog opens and handed to
     * RenameShowListener together with the edit text.
     */
    private fun showDialogForRenaming(position: Int) {
        val mCategory = categoryListAdapter.categories[position]
        val dialog = EditTextDialog(requireActivity()).apply {
            setTitle(resources.getString(R.string.rename_title, resources.getString(R.string.categorie_dialog_header)))

            mEditText = getEditText()
            mEditText?.apply {
                setText(mCategory.name)
                // Moves the cursor to the end of the prefilled name.
                setSelection(text.toString().length)
            }

            setNegativeButton(R.string.abortButton)
            setPositiveButton(R.string.rename_item)
        }

        baseDialog = dialog.create()
        // The show listener is attached before show() so that it is in place when the dialog first
        // appears.
        baseDialog?.let {
            mEditText?.let { editText ->
                it.setShowListenerForEditText(editText, RenameShowListener(editText, this, mCategory))
            }
        }
        baseDialog?.show()
    }

    private fun showDialogForCreating() {
        val dialog = EditTextDialog(requireActivity()).apply {
            setTitle(resources.getString(R.string.catalog_new_category))

            mEditText = getEditText()
            mEditText?.requestFocus()

            setNegativeButton(R.string.abortButton)
            setPositiveButton(R.string.save)
        }

        baseDialog = dialog.create()
        baseDialog?.let {
            mEditText?.let { editText ->
                it.setShowListenerForEditText(editText, CreateShowListener(editText, this))
            }
        }
        baseDialog?.show()
    }

    /**
     * The title counts the adapter's selection, and the positive button deletes the given list.
     * The caller passes that same selection list.
     */
    private fun showDialogForConfirmDelete(mode: ActionMode?, selectedCategories: MutableList<BYCategoryDataModel>) {
        val baseDialog = BaseDialog(requireActivity()).apply {
            val quantity = categoryListAdapter.selectedCategories.size

            // The count is passed twice as format arguments, for plural strings that use it once
            // or twice.
            val quantityString =
                resources.getQuantityString(R.plurals.categories, quantity, quantity, quantity)
            setTitle(resources.getString(R.string.confirm_delete_selected, quantityString))

            setNegativeButton(R.string.abortButton)

            setPositiveButton(R.string.delete) {
                mViewModel.deleteCategories(selectedCategories)
                // Finishing the mode triggers onDestroyActionMode, which deselects every row and
                // turns multi-selection off.
                mode?.finish()
            }
        }

        // The local dialog builder shadows the field, hence this.baseDialog for storing the
        // created dialog.
        this.baseDialog = baseDialog.create()

        this.baseDialog?.show()
    }

    private fun showStatistics() {
        BYStatisticsActivity.openStatistics(requireActivity())
    }

    private fun goToLessons(id: Long, name: String, lessonCount: Int, isExam: Boolean, isCommercial: Boolean) {
        // Builds the navigation action with the category's id, name, lesson count and exam and
        // commercial flags as arguments.
        val lessons = CategoryFragmentDirections.actionGoToLessons(id, name, lessonCount, isExam, isCommercial)
        findNavController().navigate(lessons)
    }

    /**
     * Returns true only for the empty-delete case; every other path returns false.
     */
    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
        if (item?.itemId == R.id.menu_catalog_delete_action_mode) {
            val selectedCategories = categoryListAdapter.selectedCategories

            // With nothing selected the mode simply closes and no dialog is shown.
            if (selectedCategories.isEmpty()) {
                mode?.finish()
                return true
            } else {
                showDialogForConfirmDelete(mode, categoryListAdapter.selectedCategories)
            }
        } else if (item?.itemId == R.id.menu_catalog_select_all_action_mode) {
            // The checkable select-all item acts as a toggle, first corrected against the real
            // selection. With 5 rows, all 5 selected and the item unchecked, it is set checked, so
            // the branch below deselects everything. With 0 selected and the item checked, it is
            // set unchecked, so everything gets selected.
            val categoryListSize = categoryListAdapter.categories.size
            val categoryListSizeIsEqualsToSelectedCategories =
                categoryListSize == categoryListAdapter.selectedCategories.size
            val ifItemIsNotCheckedAndCategoryListSizeIsEqualsToSelectedCategories =
                !item.isChecked && categoryListSizeIsEqualsToSelectedCategories
            val selectedCategoriesSizeIsEqualsTo0AndItemIsChecked =
                categoryListAdapter.selectedCategories.size == 0 && item.isChecked
            if (ifItemIsNotCheckedAndCategoryListSizeIsEqualsToSelectedCategories) {
                item.isChecked = true
            } else if (selectedCategoriesSizeIsEqualsTo0AndItemIsChecked) {
                item.isChecked = false
            }

            // A checked item means everything is selected: clear all row flags and the list, then
            // uncheck the item.
            if (item.isChecked) {
                // uncheck all items
                categoryListAdapter.categories
                    .filterIsInstance<BYCategoryDataModel>()
                    .forEach { it.setOnActionModeSelected(false) }
                categoryListAdapter.selectedCategories.clear()
                actionModeSelectedSize(categoryListAdapter.selectedCategories.size)
                categoryListAdapter.notifyDataSetChanged()

                item.isChecked = false
            } else {
                // check all items
                categoryListAdapter.categories
                    .filterIsInstance<BYCategoryDataModel>()
                    .forEach { it.setOnActionModeSelected(true) }

                categoryListAdapter.selectedCategories.clear()
                categoryListAdapter.selectedCategories.addAll(
                    categoryListAdapter.categories
                        .filterIsInstance<BYCategoryDataModel>()
                        .filter { it.categoryType != CategoryType.EXAM && it.categoryType != CategoryType.COMMERCIAL }
                )
                actionModeSelectedSize(categoryListAdapter.selectedCategories.size)
                categoryListAdapter.notifyDataSetChanged()

                item.isChecked = true
            }
        }
        return false
    }

    /**
     * Clears any selection left over from an earlier mode and switches the adapter to
     * multi-selection before the first redraw uses it.
     */
    override fun onCreateActionMode(mode: ActionMode?, menu: Menu): Boolean {
        val inflater = mode?.menuInflater
        inflater?.inflate(R.menu.menu_catalog_delete, menu)
        categoryListAdapter.selectedCategories.clear()
        actionModeSelectedSize(categoryListAdapter.selectedCategories.size)
        categoryListAdapter.notifyDataSetChanged()
        CategoryListAdapter.Flags.setMultiSelectionEnabled(true)
        return true
    }

    /**
     * Keeps the delete action in the bar instead of the overflow, and titles the mode.
     */
    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        menu?.findItem(R.id.menu_catalog_delete_action_mode)
            ?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

        mode?.title = resources.getString(R.string.delete)
        return true
    }

    /**
     * Clears the selection flags on the rows but not selectedCategories itself, which is cleared
     * when the next mode is created.
     */
    override fun onDestroyActionMode(mode: ActionMode?) {
        categoryListAdapter.categories
            .filterIsInstance<BYCategoryDataModel>()
            .forEach { it.setOnActionModeSelected(false) }

        categoryListAdapter.notifyDataSetChanged()
        actionMode?.subtitle = null
        CategoryListAdapter.Flags.setMultiSelectionEnabled(false)
        actionMode = null
    }

    /**
     * Selection toggling is done by the adapter; this only forwards the index.
     */
    override fun onClickActionMode(index: Int) {
        categoryListAdapter.onClickActionMode(index)
    }

    /**
     * Waits 500 ms on the main thread before starting the tour. The coroutine runs in
     * lifecycleScope, so it is cancelled if the fragment is destroyed first.
     */
    private fun startTourGuideWithDelay() {
        if (shouldShowTourGuide()) {
            lifecycleScope.launch(Dispatchers.Main) {
                delay(500)
                BYTourGuide.getInstance().startCategoryListTour(this@CategoryFragment)
            }
        }
    }

    private fun shouldShowTourGuide(): Boolean {
        val sharedPreferences = MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE)
        // Defaults to true, so the tour stays enabled until the flag is stored as false, and only
        // in builds where SHOW_INTRO_TOUR is set.
        val mIntroTourRunning = sharedPreferences.getBoolean("introTourRunning", true)
        return BuildConfig.SHOW_INTRO_TOUR && mIntroTourRunning
    }

    override fun onFinishTourGuideStep(): Boolean {
        // Queries the DAO on the calling thread.
        val notEmptyCategories = MeltaVex2.dataManager().categoryDAO.loadNotEmptyCategories()

        // Looks first for a USER or DEFAULT category that has content, then for any category with
        // content. indexOfFirst is inline, so reaching a row that is not a BYCategoryDataModel
        // before a match makes this whole method return false.
        var index = categoryListAdapter.categories.indexOfFirst { item ->
            if (item !is BYCategoryDataModel) return false
            (item.categoryType == CategoryType.USER || item.categoryType == CategoryType.DEFAULT)
                    && notEmptyCategories.any { it.categoryId == item.categoryId }
        }

        if (index == -1) {
            index = categoryListAdapter.categories.indexOfFirst { item ->
                if (item !is BYCategoryDataModel) return false
                notEmptyCategories.any { it.categoryId == item.categoryId }
            }
        }

        // Finishing the tour does not return; the lookup below still runs with index -1.
        if (index == -1) {
            BYTourGuide.getInstance().finishTour(requireActivity())
        }

        // Returns null when the row is not currently laid out, for example when it is scrolled off
        // screen, and the method then returns false.
        val layout = binding.categoriesListView.findViewHolderForAdapterPosition(index)
        // Clicks the row view as a tap would and reports the step as handled.
        layout?.itemView?.let { view ->
            // open the found category
            view.performClick()
            return true
        }
        return false
    }

}
