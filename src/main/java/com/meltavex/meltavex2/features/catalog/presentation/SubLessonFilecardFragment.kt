/*
 * Shows one lesson's sublessons followed by its filecards in a RecyclerView backed by
 * SubLessonFilecardAdapter, and hands loading, sorting, saving, sharing and deletion to the
 * activity-scoped ShareViewModel. onResume draws shimmer placeholders and asks the view model for
 * the feature list and the anonymous flag. The features observer then sets the permission flags,
 * rebuilds the options menu and calls loadFilecardsAndSubLessons, whose LiveData results replace
 * the adapter data and restore the selected position. Deletions first hide the item and are
 * committed only when the undo snackbar times out, is swiped away or is replaced by another
 * snackbar. The fragment is also the ActionMode callback for multi-select deletion, follows the
 * two-pane SlidingPaneLayout to switch its own options menu on and off, and runs one step of the
 * intro tour.
 */
package com.meltavex.meltavex2.features.catalog.presentation

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.slidingpanelayout.widget.SlidingPaneLayout
import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.BuildConfig
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.cloud.BYSynchronizerService
import com.meltavex.meltavex2.databinding.BottomSheetCatalogSortMenuBinding
import com.meltavex.meltavex2.databinding.BottomSheetFilecardItemMenuBinding
import com.meltavex.meltavex2.databinding.BottomSheetLessonItemMenuBinding
import com.meltavex.meltavex2.databinding.BottomSheetNewFilecardMenuBinding
import com.meltavex.meltavex2.databinding.FragmentSublessonFilecardListBinding
import com.meltavex.meltavex2.features.catalog.core.data.category.CategoryType
import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYClozeCardDataModel
import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYFilecardDataModel
import com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel
import com.meltavex.meltavex2.features.catalog.core.data.media.MultimediaType
import com.meltavex.meltavex2.features.catalog.core.data.sort.SortType
import com.meltavex.meltavex2.features.catalog.framework.ShareViewModel
import com.meltavex.meltavex2.features.catalog.framework.close
import com.meltavex.meltavex2.features.catalog.framework.configureForCatalog
import com.meltavex.meltavex2.features.catalog.framework.deleteBackButtonToActionBar
import com.meltavex.meltavex2.features.catalog.framework.dismissKeyboard
import com.meltavex.meltavex2.features.catalog.framework.getSortValue
import com.meltavex.meltavex2.features.catalog.framework.invalidateOptionsMenu
import com.meltavex.meltavex2.features.catalog.framework.postConsumedValue
import com.meltavex.meltavex2.features.catalog.framework.setSortImageViewForLayout
import com.meltavex.meltavex2.features.catalog.framework.setSortMenuVisibilityAndImage
import com.meltavex.meltavex2.features.catalog.framework.setSortTextView
import com.meltavex.meltavex2.features.catalog.framework.setSortViews
import com.meltavex.meltavex2.features.catalog.framework.setTitleToActionBar
import com.meltavex.meltavex2.features.catalog.framework.startAttachment
import com.meltavex.meltavex2.features.catalog.framework.startWebBasedTraining
import com.meltavex.meltavex2.features.catalog.presentation.dialog.BaseDialog
import com.meltavex.meltavex2.features.catalog.presentation.dialog.EditTextDialog
import com.meltavex.meltavex2.features.catalog.presentation.dialog.setShowListenerForEditText
import com.meltavex.meltavex2.intro.BYTourGuide
import com.meltavex.meltavex2.model.BYFeatureType
import com.meltavex.meltavex2.ui.BYEpubActivity
import com.meltavex.meltavex2.ui.BYLearnSelectionActivity
import com.meltavex.meltavex2.ui.BYMediaPlayActivity
import com.meltavex.meltavex2.ui.BYSubscriptionShopActivity
import com.meltavex.meltavex2.ui.filecards.BYAbstractWebViewFormActivity
import com.meltavex.meltavex2.ui.filecards.BYMCFilecardWebViewFormActivity
import com.meltavex.meltavex2.ui.filecards.BYTextFilecardWebViewFormActivity
import com.meltavex.meltavex2.ui.filecards.BYVocabFilecardWebViewFormActivity
import com.meltavex.meltavex2.ui.rnocr.RNOCRActivity
import com.meltavex.meltavex2.ui.statistics.BYStatisticsActivity
import com.meltavex.meltavex2.ui.util.BYViewUtil
import com.meltavex.meltavex2.ui.util.TwoPaneOnBackPressedCallback
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jsoup.Jsoup

/**
 * The adapter is built with this fragment as its lesson, multimedia and filecard listener, so row
 * clicks, item-menu clicks and action-mode clicks all come back to the overrides below. The
 * remaining interfaces connect the fragment to action mode, the tour guide and the sliding pane of
 * the host activity.
 */
class SubLessonFilecardFragment : Fragment(),
    ActionListenerCategoryLesson,
    ActionListenerMultimediaLesson,
    ActionListenerFilecard,
    android.view.ActionMode.Callback,
    BYTourGuide.Callback,
    SlidingPaneLayout.PanelSlideListener,
    TwoPaneOnBackPressedCallback.PanelSlideOrientationListener {

    /**
     * Scoped to the activity, so every fragment in the host activity that uses activityViewModels
     * shares this instance, its LiveData and its pending events.
     */
    private val shareViewModel: ShareViewModel by activityViewModels()
    private lateinit var binding: FragmentSublessonFilecardListBinding
    /**
     * Inflated in onViewCreated. Reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var bottomSheetDialogFilecardItemMenuBinding: BottomSheetFilecardItemMenuBinding
    private lateinit var bottomSheetDialogLessoItemMenuBinding: BottomSheetLessonItemMenuBinding

    /**
     * The four bottom sheets are created in onViewCreated and later shown or dismissed with !!, so
     * no menu or click handler may reach them before the view exists.
     */
    private var bottomSheetDialogSortMenu: BottomSheetDialog? = null
    private var bottomSheetDialogFilecardItemMenu: BottomSheetDialog? = null
    private var bottomSheetDialogLessonItemMenu: BottomSheetDialog? = null
    private var bottomSheetDialogNewFilecardMenu: BottomSheetDialog? = null

    /**
     * Created once in onCreate rather than per view, so the same adapter, data and selection
     * survive view recreation and are attached again in onViewCreated.
     */
    private lateinit var dataAdapter: SubLessonFilecardAdapter

    /**
     * Registered in onResume and unregistered in onPause, so sync messages are only handled while
     * the fragment is in the foreground.
     */
    private lateinit var broadcastReceiver: BroadcastReceiver

    /**
     * The feature flags stay false until the features observer fills them. setMenuItemsVisibility
     * and the item menus read them, which is why the observer calls invalidateOptionsMenu after
     * updating them.
     */
    private var hasOwnContentInCommercialFeature: Boolean = false
    var hasVocListFeature: Boolean = false
    private var hasCanNotCreateContentFeature: Boolean = false
    private var hasCreateVocabCardsFeature: Boolean = false
    private var hasVocabScanListFeature: Boolean = false
    private var hasNoSharingFeature: Boolean = false

    /**
     * Filled from the isUserAnonymous event. When true, the share entries in the options menu and
     * the lesson item menu are hidden.
     */
    var isAnonymous = false

    var searchView: SearchView? = null
    private var snackbar: Snackbar? = null

    /**
     * Holds the most recently created dialog. Each show* method overwrites it, and the save
     * observers dismiss whatever dialog it holds at that moment.
     */
    private var baseDialog: androidx.appcompat.app.AlertDialog? = null
    private var mEditText: TextInputEditText? = null
    /**
     * Set before the delayed tour start, so a second loading-finished callback cannot schedule the
     * tour twice during this fragment's lifetime.
     */
    private var tourGuideStarted = false
    private var bottomSheetDialogSortMenuBinding: BottomSheetCatalogSortMenuBinding? = null

    private var actionMode: ActionMode? = null
    private var mMenu: Menu? = null

    /**
     * Set by editorCallback when an editor returns RESULT_OK. The next list update selects that
     * card and then resets this to null, so the jump happens only once per edit.
     */
    private var newOrEdititedFilecardId: Long? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The options menu is switched off and on again later by the pane listeners, depending on
        // whether the detail pane covers the list.
        setHasOptionsMenu(true)
        // Starts empty. The list is filled from the sublessonsAndFilecards observer.
        dataAdapter = SubLessonFilecardAdapter(ArrayList(), this, this, this)

        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(contxt: Context?, intent: Intent?) {
                // A missing extra gives -1, which matches neither sync code, so the broadcast is
                // ignored.
                val integer = intent?.getIntExtra("INTENT_MSG_KEY", -1)
                // message codes that require a reload of the list
                val isMessageAlert = integer == BYSynchronizerService.MSG_SYNC_SUCCEEDED || integer == BYSynchronizerService.MSG_SYNC_SUCCEEDED_QUIET
                if (isMessageAlert) {
                    // Any successful sync, quiet or not, reloads both sublessons and filecards
                    // with the current sort.
                    loadFilecardsAndSubLessons(true, true)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentSublessonFilecardListBinding.inflate(
            inflater,
            container,
            false
        )
        // Lets the layout's data binding observe shareViewModel LiveData only while the view is
        // alive.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.shareViewModel = shareViewModel
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set the ActionBarText to the name
        arguments?.let {
            val args = SubLessonFilecardFragmentArgs.fromBundle(it)
            // The action bar shows the name passed in through navigation arguments. Without
            // arguments the title is left unchanged.
            setTitleToActionBar(args.fragmentName)
        }

        // Set up the RecyclerView
        binding.dataListView.layoutManager = LinearLayoutManager(binding.dataListView.context)
        // The same adapter instance from onCreate is attached again, so its data and selection
        // carry over to the new view.
        binding.dataListView.adapter = dataAdapter
        binding.dataListView.addItemDecoration(
            DividerItemDecoration(
                binding.dataListView.context,
                LinearLayoutManager(context).orientation
            )
        )

        // The learn button opens lesson selection with this lesson preselected. Without arguments
        // no preselection extra is added.
        binding.floatingActionButtonSublesson.setOnClickListener {
            val intent = Intent(activity, BYLearnSelectionActivity::class.java)
            arguments?.also {
                val args = SubLessonFilecardFragmentArgs.fromBundle(it)
                intent.putExtra("PreSelectionLessonId", args.lessonId)
            }
            startActivity(intent)
        }

        // Each sheet layout is inflated against constraintSublesson so it gets layout params, but
        // is not attached there (attachToRoot false). configureForCatalog then puts it into the
        // dialog.
        bottomSheetDialogFilecardItemMenu = BottomSheetDialog(requireContext())
        bottomSheetDialogFilecardItemMenuBinding =
            BottomSheetFilecardItemMenuBinding.inflate(
                layoutInflater,
                binding.constraintSublesson,
                false
            )
        bottomSheetDialogFilecardItemMenu?.configureForCatalog(bottomSheetDialogFilecardItemMenuBinding.root)


        // The lesson item sheet gets its listeners on each open in onClickItemMenu, because they
        // capture the tapped position.
        bottomSheetDialogLessonItemMenu = BottomSheetDialog(requireContext())

        bottomSheetDialogLessoItemMenuBinding =
            BottomSheetLessonItemMenuBinding.inflate(
                layoutInflater,
                binding.constraintSublesson,
                false
            )
        bottomSheetDialogLessonItemMenu?.configureForCatalog(bottomSheetDialogLessoItemMenuBinding.root)

        // The sort sheet's listeners are set each time it is opened from the sort bar in
        // setSortMenu.
        bottomSheetDialogSortMenu = BottomSheetDialog(requireContext())

        bottomSheetDialogSortMenuBinding =
            BottomSheetCatalogSortMenuBinding.inflate(
                layoutInflater,
                binding.constraintSublesson,
                false
            )
        bottomSheetDialogSortMenu?.configureForCatalog(bottomSheetDialogSortMenuBinding!!.root)

        /*----------------------------BottomSheet New Filecard menu------------------------*/

        bottomSheetDialogNewFilecardMenu = BottomSheetDialog(requireContext())
        // The binding is a lateinit declared further down with the new-filecard handlers. It must
        // be assigned here before setBottomSheetDialogNewFilecardClickListener reads it.
        bottomSheetDialogNewFilecardMenuBinding =
            BottomSheetNewFilecardMenuBinding.inflate(
                layoutInflater,
                binding.constraintSublesson,
                false
            )
        bottomSheetDialogNewFilecardMenu?.configureForCatalog(bottomSheetDialogNewFilecardMenuBinding.root)
        // The new-filecard buttons do not depend on a list position, so their listeners are set
        // once per view.
        setBottomSheetDialogNewFilecardClickListener()
        /*----------------------------End BottomSheet New Filecard menu------------------------*/

        setSortMenu()
        // Observers are attached to viewLifecycleOwner, so they are removed when the view is
        // destroyed and attached again on the next onViewCreated.
        observeViewModel()

        //restore action mode and selected items
        if (savedInstanceState != null && CategoryListAdapter.Flags.isMultiSelectionEnabled() && savedInstanceState.getBoolean(
                "isOnActionMode"
            )
        ) {
            // Action mode is restored only when state was saved, the shared multi-selection flag
            // is still set and the saved flag is true. startActionMode calls onCreateActionMode,
            // which clears selectedItems, so the saved list is assigned only after it.
            actionMode = view.startActionMode(this)

            // Load selected items from saved instance state
            @Suppress("UNCHECKED_CAST")
            val selectedItems =
                savedInstanceState.getParcelableArrayList<Parcelable>("selectedItems") as MutableList<Any>
            // The unchecked cast relies on the saved list holding the same lesson and filecard
            // models that selectedItems normally holds.
            dataAdapter.selectedItems = selectedItems
            val selectedSize = dataAdapter.selectedItems.size
            // Refreshes the action-mode subtitle, for example "3 selected", for the restored
            // selection.
            actionModeSelectedSize(selectedSize)
        }
    }

    /**
     * Saves the shared multi-selection flag and the current selection for onViewCreated to
     * restore. The cast requires selectedItems to be an ArrayList whose elements are Parcelable.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("isOnActionMode", CategoryListAdapter.Flags.isMultiSelectionEnabled())
        @Suppress("UNCHECKED_CAST")
        outState.putParcelableArrayList("selectedItems", dataAdapter.selectedItems as ArrayList<Parcelable>)
        super.onSaveInstanceState(outState)
    }

    /**
     * Runs on every return to the fragment, for example after an editor activity closes.
     * loadContent does not load the list itself; it asks for features, and the features observer
     * starts the actual load.
     */
    override fun onResume() {
        super.onResume()

        loadContent()

        // Only LocalBroadcastManager broadcasts with the "updateBroadcast" action reach the
        // receiver.
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(broadcastReceiver, IntentFilter("updateBroadcast"))

        (activity as BYCatalogActivity).also { activity ->
            activity.callback.addOnOrientationListener(this)
            // The cast requires BYCatalogActivity as host. Pane and orientation changes then
            // toggle this fragment's options menu until onPause removes the listeners.
            activity.binding.slidingPaneLayout.addPanelSlideListener(this)
        }
    }

    /**
     * Mirrors onResume: the receiver and the pane and orientation listeners are removed in the
     * same pairs they were added.
     */
    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(requireContext())
            .unregisterReceiver(broadcastReceiver)

        // A dismiss from code reports a manual event, which the snackbar callbacks do not treat as
        // a commit, so removeLesson and removeFilecard are not called from here. The view model's
        // removeAllHidden calls below then deal with any items still hidden.
        snackbar?.dismiss()

        shareViewModel.removeAllHiddenFilecards()
        shareViewModel.removeAllHiddenLessons()

        (activity as BYCatalogActivity).also { activity ->
            activity.callback.removeOnOrientationListener(this)
            activity.binding.slidingPaneLayout.removePanelSlideListener(this)
        }
    }

    /**
     * Menu item visibility is recalculated every time the menu is rebuilt, so
     * invalidateOptionsMenu is the way to apply changed feature or anonymous flags.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.catalog_sublesson_menu, menu)
        setMenuItemsVisibility(menu)

        // The search view may be missing from the menu. Every use below is null-safe.
        searchView = menu.findItem(R.id.menu_search_category)?.actionView as SearchView?
        searchView?.imeOptions = EditorInfo.IME_NULL

        // Submitting only hides the keyboard. Filtering already happened as the text changed.
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                activity?.dismissKeyboard()
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                searchView?.apply {
                    if (!isIconified) {
                        // Filtering runs only while the search view is expanded. Text changes
                        // while it is iconified leave the list as it is.
                        dataAdapter.filter.filter(newText)
                    }
                }
                return true
            }
        })

        // While the search field has focus the back button is removed from the action bar. Losing
        // focus rebuilds the menu and its action bar state.
        searchView?.setOnQueryTextFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                deleteBackButtonToActionBar()
            } else {
                invalidateOptionsMenu()
            }
        }

        searchView?.setOnCloseListener {
            // Restores the unfiltered list from the adapter's copy, collapses the view and
            // rebuilds the menu. Returning false leaves SearchView's own close handling in place.
            dataAdapter.updateData(dataAdapter.copy)
            searchView?.onActionViewCollapsed()
            invalidateOptionsMenu()
            false
        }

        // Kept so the latest inflated menu can be reached later.
        mMenu = menu
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Every id handled here returns true. delete_sublesson starts multi-select action mode
            // on the fragment's root view, with this fragment as callback.
            R.id.create_filecard -> bottomSheetDialogNewFilecardMenu!!.show()
            R.id.create_sublesson -> showDialogForCreating()
            R.id.delete_sublesson -> view?.startActionMode(this)
            R.id.scann_voc_list -> addNewVocList()
            R.id.statistics -> showStatistics()
            R.id.share_in_lesson -> shareLesson()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Fills the shimmer container with placeholders while real data loads. There is one lesson
     * placeholder per expected sublesson, followed by filecard placeholders.
     */
    private fun loadContent() {
        //show placeholder
        arguments?.also {
            val args = SubLessonFilecardFragmentArgs.fromBundle(it)

            val lessonCount = args.lessonCount
            var filecardCount = args.filecardCount

            val sublessonFilecardShimmerLinearLayout =
                binding.sublessonFilecardShimmerLinearLayout
            val inflater = LayoutInflater.from(sublessonFilecardShimmerLinearLayout.context)

            // Clears the placeholders from any earlier resume, so they do not pile up.
            sublessonFilecardShimmerLinearLayout.removeAllViews()
            repeat(lessonCount) {
                inflater.inflate(
                    R.layout.placeholder_category_lesson_layout,
                    sublessonFilecardShimmerLinearLayout,
                    true
                )
            }

            // Caps or fills the filecard placeholders only when there are no sublessons. Example:
            // 0 lessons and 35 cards gives 20 placeholders; 0 lessons and 0 cards also gives 20; 2
            // lessons and 50 cards keeps 50.
            if ((filecardCount > 20 || filecardCount == 0) && lessonCount == 0) {
                filecardCount = 20
            }

            repeat(filecardCount) {
                inflater.inflate(
                    R.layout.placeholder_filecard_layout,
                    sublessonFilecardShimmerLinearLayout,
                    true
                )
            }
        }

        dataAdapter.notifyDataSetChanged()
        // These two calls trigger the features and isUserAnonymous observers, and the features
        // observer then loads the list.
        shareViewModel.loadFeatures()
        shareViewModel.isUserAnonymous()
    }

    /**
     * Moves the adapter highlight to pos. Only when animated is true does it also smooth-scroll so
     * the highlighted row sits about halfway down the visible range.
     */
    private fun scrollToSelection(pos: Int, animated: Boolean) {
        // aligns the target item with the start of the list
        val smoothScroller: LinearSmoothScroller =
            object : LinearSmoothScroller(activity) {
                override fun calculateDtToFit(
                    viewStart: Int, viewEnd: Int, boxStart: Int,
                    boxEnd: Int, snapPreference: Int
                ): Int {
                    // Always returns the distance that brings the item's top edge to the list's
                    // top edge, whatever snapPreference asks for.
                    return boxStart - viewStart
                }
            }
        // Repaints the old highlighted row before the index changes and the new one after, so both
        // rows redraw.
        dataAdapter.notifyItemChanged(dataAdapter.selectedPosition)
        dataAdapter.selectedPosition = pos
        dataAdapter.notifyItemChanged(dataAdapter.selectedPosition)
        if (animated) {
            val layoutManager: LinearLayoutManager =
                binding.dataListView.layoutManager as LinearLayoutManager

            // keep the selected item roughly in the middle of the visible range
            smoothScroller.targetPosition =
                pos - Math.min(
                    pos, (layoutManager.findLastVisibleItemPosition()
                            - layoutManager.findFirstVisibleItemPosition()) / 2
                )

            // Scroll
            binding.dataListView.layoutManager?.startSmoothScroll(smoothScroller)

        }
    }

    /**
     * Decides which of the five create, delete, share and scan items show, based on the navigation
     * arguments, the feature flags and whether the lesson has cards.
     */
    private fun setMenuItemsVisibility(menu: Menu) {
        // defining menu item visibilities
        val menuCreateSubLesson = menu.findItem(R.id.create_sublesson)
        val menuCreateFilecard = menu.findItem(R.id.create_filecard)
        val menuDeleteSubLesson = menu.findItem(R.id.delete_sublesson)
        val menuShareInLesson = menu.findItem(R.id.share_in_lesson)
        val menuScannVocList = menu.findItem(R.id.scann_voc_list)
        val menuItemsToHide = listOf(
            menuCreateSubLesson,
            menuCreateFilecard,
            menuDeleteSubLesson,
            menuShareInLesson,
            menuScannVocList
        )

        arguments?.also {
            val args = SubLessonFilecardFragmentArgs.fromBundle(it)
            val isExamSublesson = args.isExam
            val isCommercialLesson = args.isCommercial
            val behaveLikeACategory = args.behaveLikeACategory
            val behaveLikeARootLesson = args.behaveLikeARootLesson
            // Filecard creation and scanning apply only when the list is a plain lesson, not a
            // category-like or root-lesson listing.
            val isTopMenuForLesson = !behaveLikeACategory && !behaveLikeARootLesson
            val lessonId = args.lessonId
            // Queries the card count through the data manager each time the menu is built. Sharing
            // is offered only when the count is not 0.
            val hasNoCardInSubLesson =
                MeltaVex2.dataManager().lessonDAOKt
                    .getFilecardCount(lessonId, true) == 0
            // define special visibilities per filetype AND after that hide corresponding items

            // visibility of OCR icon
            val isVisibleScannVocList =
                hasVocabScanListFeature && BuildConfig.ENABLE_OCR_VOC_LIST
                        && isTopMenuForLesson && !hasCanNotCreateContentFeature
            // The OCR scan item needs the scan-list feature, the build flag, a plain lesson and no
            // content-creation ban.
            menuScannVocList?.isVisible = isVisibleScannVocList

            // visibility of Share icon
            val isVisibleShareInLesson = !isAnonymous && !hasNoSharingFeature &&
                    !isCommercialLesson && !hasNoCardInSubLesson
            // Share is hidden for anonymous users, the no-sharing feature, commercial lessons and
            // empty lessons.
            menuShareInLesson?.isVisible = isVisibleShareInLesson

            // The branches run in this order. Ordinary lessons show create-filecard only in
            // plain-lesson mode, and their other items keep the visibility set above or in the
            // menu resource. Exams, category-like or root listings, and commercial lessons without
            // own content hide all five items. Commercial lessons with own content hide only share
            // and create-sublesson.
            if (!isExamSublesson && !isCommercialLesson && !hasCanNotCreateContentFeature) {
                menuCreateFilecard?.isVisible = isTopMenuForLesson
            } else if (
                isExamSublesson || !isTopMenuForLesson || (isCommercialLesson && !hasOwnContentInCommercialFeature)
            ) {
                menuItemsToHide.forEach { it?.isVisible = false }
            } else if (isCommercialLesson && isTopMenuForLesson && hasOwnContentInCommercialFeature) {
                menuShareInLesson?.isVisible = false
                menuCreateSubLesson?.isVisible = false
            }
            // The content-creation ban runs last and overrides every branch above.
            if (hasCanNotCreateContentFeature) {
                menuCreateFilecard?.isVisible = false
                menuCreateSubLesson?.isVisible = false
                menuDeleteSubLesson?.isVisible = false
            }
        }
    }

    /**
     * Tapping a sublesson collapses the search and hides the keyboard, then navigates to this same
     * fragment for that sublesson.
     */
    override fun onClickItem(
        id: Long, name: String, lessonCount: Int,
        filecardCount: Int, isChanged: Boolean, cloudId: Long,
        fkCategoryId: Long, isExam: Boolean, isCommercial: Boolean
    ) {
        searchView?.onActionViewCollapsed()
        activity?.let {
            it.dismissKeyboard()
        }
        goToSubLessonsFilecards(id, name, lessonCount, filecardCount, isChanged, cloudId)
    }

    /**
     * Each row toggles between its ascending and descending pair via updateSort.
     */
    private fun setBottomSheetDialogSortClickListener() {
        bottomSheetDialogSortMenuBinding!!.lastModified.setOnClickListener {
            updateSort(SortType.LAST_MODIFIED_ASC, SortType.LAST_MODIFIED_DESC)
        }
        bottomSheetDialogSortMenuBinding!!.name.setOnClickListener {
            updateSort(SortType.NAME_ASC, SortType.NAME_DESC)
        }
        bottomSheetDialogSortMenuBinding!!.orderId.setOnClickListener {
            updateSort(SortType.ORDER_ID_ASC, SortType.ORDER_ID_DESC)
        }
    }

    /**
     * Flips to the other direction when the same field is already active, and otherwise starts
     * ascending. Example: NAME_ASC with "name" tapped gives NAME_DESC; LAST_MODIFIED_DESC with
     * "name" tapped gives NAME_ASC.
     */
    private fun updateSort(
        ascending: SortType,
        descending: SortType
    ) {
        // When no sort value is stored, nothing changes, but the sheet is still dismissed below.
        getSortValue()?.let { sort ->
            val value = if (sort == ascending) descending else ascending
            val sublessonSortTextView = binding.sortSublesson.sortTextview
            val sublessonSortImageView = binding.sortSublesson.sortImageview
            setSortViews(sublessonSortTextView, sublessonSortImageView, value)
            // The view model re-sorts. The result arrives through the sublessonsAndFilecards
            // observer.
            shareViewModel.sort(value)
        }
        bottomSheetDialogSortMenu!!.dismiss()
    }


    /**
     * Listeners are reattached on every open because they capture the tapped position.
     */
    override fun onClickItemMenu(id: Long, name: String, position: Int) {
        setBottomSheetDialogLessonItemClickListener(position)
        bottomSheetDialogLessonItemMenu!!.show()
    }

    /*----------------------------New Filecard menu------------------------*/
    private lateinit var bottomSheetDialogNewFilecardMenuBinding: BottomSheetNewFilecardMenuBinding

    /**
     * All three buttons pass the current lesson as "parentLesson" and launch through
     * editorCallback, so the id of a saved card comes back and that card is selected after reload.
     */
    private fun setBottomSheetDialogNewFilecardClickListener() {
        bottomSheetDialogNewFilecardMenuBinding.addTextFilecard.setOnClickListener {
            val args = Bundle()
            arguments?.also {
                val safeArgs = SubLessonFilecardFragmentArgs.fromBundle(it)
                args.putLong("parentLesson", safeArgs.lessonId)
            }

            val i = Intent(
                activity,
                BYTextFilecardWebViewFormActivity::class.java
            )
            i.putExtras(args)
            editorCallback.launch(i)
            bottomSheetDialogNewFilecardMenu!!.dismiss()
        }

        bottomSheetDialogNewFilecardMenuBinding.addMultipleChoiceFilecard.setOnClickListener {
            val args = Bundle()
            arguments?.also {
                val safeArgs = SubLessonFilecardFragmentArgs.fromBundle(it)
                args.putLong("parentLesson", safeArgs.lessonId)
            }

            val i = Intent(
                activity,
                BYMCFilecardWebViewFormActivity::class.java
            )
            i.putExtras(args)

            editorCallback.launch(i)
            bottomSheetDialogNewFilecardMenu!!.dismiss()
        }

        bottomSheetDialogNewFilecardMenuBinding.addVocabFilecard.setOnClickListener {
            val args = Bundle()
            arguments?.also {
                val safeArgs = SubLessonFilecardFragmentArgs.fromBundle(it)
                args.putLong("parentLesson", safeArgs.lessonId)
            }

            val i = Intent(
                activity,
                BYVocabFilecardWebViewFormActivity::class.java
            )
            i.putExtras(args)

            editorCallback.launch(i)
            bottomSheetDialogNewFilecardMenu!!.dismiss()
        }
    } /*----------------------------End New Filecard menu------------------------*/

    /*------------------------lesson item menu------------------------------*/
    private fun setBottomSheetDialogLessonItemClickListener(position: Int) {

        // Requires the row at position to be a BYLessonDataModel; any other type makes the cast
        // throw. The card count decides whether sharing is offered.
        val dataManager = MeltaVex2.dataManager()
        val hasNoCardInLesson =
            dataManager.lessonDAOKt.getFilecardCount(
                (dataAdapter.data[position] as BYLessonDataModel).lessonId, true
            ) == 0

        bottomSheetDialogLessoItemMenuBinding.shareLessonItem
            .visibility = if (isAnonymous || hasNoSharingFeature || hasNoCardInLesson) View.GONE else View.VISIBLE

        // Deletion goes through removeSubLesson, which hides the lesson first and offers undo
        // before committing.
        bottomSheetDialogLessoItemMenuBinding.deleteLessonItem.setOnClickListener {
            removeSubLesson(position)
            bottomSheetDialogLessonItemMenu!!.dismiss()
        }
        bottomSheetDialogLessoItemMenuBinding.editLessonItem.setOnClickListener {
            showDialogForRenaming(position)
            bottomSheetDialogLessonItemMenu!!.dismiss()
        }
        bottomSheetDialogLessoItemMenuBinding.shareLessonItem.setOnClickListener {
            // Sharing goes through the isShareable event; the observer in observeViewModel picks
            // which share check to run.
            shareViewModel.isShareable(dataAdapter.data[position] as BYLessonDataModel)
            bottomSheetDialogLessonItemMenu!!.dismiss()
        }

        bottomSheetDialogLessoItemMenuBinding.lessonName.text =
            (dataAdapter.data[position] as BYLessonDataModel).name
    } /*------------------------end lesson item menu----------------------------*/

    /*------------------------filecard item menu------------------------------*/
    override fun onClickFilecardItemMenu(id: Long, name: String, position: Int) {
        setBottomSheetDialogFilecardClickListener(position)
        bottomSheetDialogFilecardItemMenu!!.show()
    }

    /**
     * Favourite toggles come straight from the adapter row.
     */
    override fun onClickFilecardFavoriteItem(filecard: BYFilecardDataModel, position: Int) {
        setFavourite(filecard, position)
    }

    /**
     * Edit and delete entries are shown or hidden per card, following filecardIsEditable and
     * filecardIsDeletable. The sheet header shows the card text through the adapter's
     * filecardText.
     */
    private fun setBottomSheetDialogFilecardClickListener(position: Int) {

        val selectedFileCard =
            dataAdapter.data[position] as BYFilecardDataModel

        val isEditable: Boolean = filecardIsEditable(selectedFileCard)

        val isDeletable: Boolean = filecardIsDeletable(selectedFileCard)

        bottomSheetDialogFilecardItemMenuBinding.editFilecardItem.visibility = if (isEditable) View.VISIBLE else View.GONE
        bottomSheetDialogFilecardItemMenuBinding.deleteFilecardItem.visibility = if (isDeletable) View.VISIBLE else View.GONE
        bottomSheetDialogFilecardItemMenuBinding.deleteFilecardItem.setOnClickListener {
            removeFilecard(position)
            bottomSheetDialogFilecardItemMenu!!.dismiss()
        }
        bottomSheetDialogFilecardItemMenuBinding.editFilecardItem.setOnClickListener {
            editFileCard(position)
            bottomSheetDialogFilecardItemMenu!!.dismiss()
        }

        bottomSheetDialogFilecardItemMenuBinding.filecardQuestion.htmlText =
            dataAdapter.filecardText(
                dataAdapter.data[position] as BYFilecardDataModel
            )
    }

    /*------------------------End filecard item menu------------------------------*/

    private fun filecardIsEditable(fileCard: BYFilecardDataModel): Boolean {
        // Cloze cards and exam cards are never editable. Commercial cards are editable only with
        // the own-content feature and when not shared. All other cards are editable.
        val isClozeCard = fileCard is BYClozeCardDataModel
        if (isClozeCard || fileCard.categoryType == CategoryType.EXAM) return false

        return if (fileCard.categoryType == CategoryType.COMMERCIAL) {
            hasOwnContentInCommercialFeature && !fileCard.isShared
        } else true
    }

    /**
     * Same rule as editing, except that cloze cards can be deleted.
     */
    private fun filecardIsDeletable(fileCard: BYFilecardDataModel): Boolean {

        if (fileCard.categoryType == CategoryType.EXAM) return false
        return if (fileCard.categoryType == CategoryType.COMMERCIAL) {
            hasOwnContentInCommercialFeature && !fileCard.isShared
        } else true
    }

    /**
     * Registered as a property initializer, so registration happens while the fragment is
     * constructed, as the result API requires. Only RESULT_OK results are read.
     */
    val editorCallback: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            // A missing extra stores -1 rather than null. The list observer then finds no card
            // with id -1, and max(0, -1) selects position 0.
            newOrEdititedFilecardId =
                data?.getLongExtra(
                    "newFilecardId",
                    -1
                )
        }

    }

    /**
     * Requires a filecard at position. Editing uses the same launcher, so the edited card is
     * selected again after reload.
     */
    private fun editFileCard(position: Int) {
        val selectedFileCard =
            dataAdapter.data[position] as BYFilecardDataModel
        activity?.let {
            editorCallback.launch(
                BYAbstractWebViewFormActivity.getEditorIntent(
                    it,
                    selectedFileCard
                )
            )
        }
    }

    /**
     * Needs both the vocab-list and create-vocab-cards features. Without them, the premium dialog
     * is shown instead.
     */
    private fun addNewVocList() {
        if (!hasVocListFeature || !hasCreateVocabCardsFeature) {
            showDialogForUnauthorizedFeature()
        } else {
            var parentLessonId: Long? = null
            arguments?.also {
                val safeArgs = SubLessonFilecardFragmentArgs.fromBundle(it)
                parentLessonId = safeArgs.lessonId
            }
            val bundle = Bundle().apply {
                putBoolean("isVoclistMode", true)
                // lessonId is added only when navigation arguments exist. The OCR screen always
                // gets vocab-list mode.
                parentLessonId?.also { putLong("lessonId", it) }
            }

            val i = Intent(activity, RNOCRActivity::class.java)
            i.putExtras(bundle)
            startActivity(i)
        }
    }

    /**
     * Builds a minimal lesson model from the navigation arguments, with an empty name and USER
     * type, and runs it through the same isShareable path as the item menu.
     */
    private fun shareLesson() {
        arguments?.also {
            val safeArgs = SubLessonFilecardFragmentArgs.fromBundle(it)
            val item = BYLessonDataModel(
                safeArgs.lessonId,
                safeArgs.fkCategoryId,
                "",
                cloudId = safeArgs.cloudId,
                isChanged = safeArgs.isChanged,
                categoryType = CategoryType.USER
            )
            shareViewModel.isShareable(item)
        }
    }

    /**
     * Updates the subtitle only while action mode is active, for example "3 selected".
     */
    override fun actionModeSelectedSize(size: Int) {
        actionMode?.subtitle = "$size ${getString(R.string.selected)}"
    }

    // setting sort menu
    private fun setSortMenu() {
        val sortValue = getSortValue()
        val sublessonSortTextView = binding.sortSublesson.sortTextview
        sublessonSortTextView.text = setSortTextView(sortValue)
        binding.sortSublesson.sortImageview.setImageDrawable(
            setSortImageViewForLayout(
                sortValue
            )
        )

        // open sort list
        binding.sortSublesson.root.setOnClickListener {
            setBottomSheetDialogSortClickListener()
            setSortMenuVisibilityAndImage(
                bottomSheetDialogSortMenuBinding!!,
                getSortValue()
            )
            bottomSheetDialogSortMenu!!.show()
        }
    }

    /**
     * Flips the flag on the shared model in place, stores it through the view model and redraws
     * just that row.
     */
    private fun setFavourite(fileCard: BYFilecardDataModel, pos: Int) {
        fileCard.isFavourite = !fileCard.isFavourite
        shareViewModel.setFavourite(fileCard)
        dataAdapter.notifyItemChanged(pos)
    }

    /**
     * Hides the lesson at once and shows a snackbar. Undo restores it at the same position; any
     * other dismissal except a manual one makes the deletion permanent.
     */
    fun removeSubLesson(position: Int) {

        val removedLesson = dataAdapter.data[position] as BYLessonDataModel
        shareViewModel.hideLesson(removedLesson)

        val resources = resources
        snackbar = Snackbar.make(
            requireView(),
            removedLesson.name + " " + resources.getString(R.string.deleted),
            Snackbar.LENGTH_LONG
        )
            .setAction(resources.getString(R.string.undo)) {
                // Undo passes the original adapter position back, so the lesson reappears where it
                // was.
                shareViewModel.undoHideLesson(
                    removedLesson,
                    position
                )
            }

        snackbar?.addCallback(object : Snackbar.Callback() {
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                // finalize the deletion unless undo or a manual dismiss closed the snackbar
                if (event == DISMISS_EVENT_TIMEOUT || event == DISMISS_EVENT_CONSECUTIVE
                    || event == DISMISS_EVENT_SWIPE
                ) {
                    // Closes any open search before the deleted item leaves the data, and rebuilds
                    // the menu.
                    searchView?.let {
                        it.close()
                        invalidateOptionsMenu()
                    }
                    shareViewModel.removeLesson(removedLesson)
                }
                // Cleared on every dismissal, so a later onPause does not dismiss an old snackbar.
                snackbar = null
            }
        })
        snackbar?.show()
    }

    /**
     * Same hide-then-commit flow as removeSubLesson, but for filecards. The snackbar shows the
     * question as plain text, parsed out of its HTML by Jsoup.
     */
    fun removeFilecard(position: Int) {
        val removedFilecard = dataAdapter.data[position] as BYFilecardDataModel
        // Drops the tablet selection mark, so a restored card does not come back highlighted.
        removedFilecard.isOnTabletSelected = false
        val subLessonsSize: Int =
            dataAdapter.data
                .filterIsInstance<BYLessonDataModel>()
                .size

        // Filecards follow all sublessons in the adapter, so the undo index is position minus the
        // sublesson count. Example: 3 sublessons and a card at position 5 give index 2.
        val index = position - subLessonsSize
        shareViewModel.hideFilecard(removedFilecard)

        val resources = resources
        snackbar = Snackbar.make(
            requireView(),
            Jsoup.parse(removedFilecard.question).text() + " " + resources.getString(R.string.deleted),
            Snackbar.LENGTH_LONG
        )
            .setAction(resources.getString(R.string.undo)) {
                shareViewModel.undoHideFilecard(
                    removedFilecard,
                    index
                )
            }

        snackbar?.addCallback(object : Snackbar.Callback() {
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                // finalize the deletion unless undo or a manual dismiss closed the snackbar
                if (event == DISMISS_EVENT_TIMEOUT || event == DISMISS_EVENT_CONSECUTIVE
                    || event == DISMISS_EVENT_SWIPE
                ) {
                    searchView?.let {
                        it.close()
                        invalidateOptionsMenu()
                    }
                    shareViewModel.removeFilecard(removedFilecard)
                }
                snackbar = null
            }
        })
        snackbar?.show()
    }

    /**
     * All observers are bound to the view lifecycle. Events wrapped with consume are handled once,
     * even if observation restarts.
     */
    private fun observeViewModel() {
        shareViewModel.dataIsLoading.observe(this.viewLifecycleOwner) { isLoading ->
            if (isLoading && !binding.shimmerFrameLayoutSublessonFilecard.isShimmerStarted) {
                binding.shimmerFrameLayoutSublessonFilecard.startShimmer()
            } else if (!isLoading) {
                binding.shimmerFrameLayoutSublessonFilecard.stopShimmer()
                startTourGuideWithDelay()
            }
        }

        // The adapter gets a fresh mutable copy. The selection is then restored or moved to a
        // newly saved card.
        shareViewModel.sublessonsAndFilecards.observe(this.viewLifecycleOwner) {
            it?.let { sublessonsAndFilecards ->
                dataAdapter.updateData(sublessonsAndFilecards.toMutableList())
                if (newOrEdititedFilecardId != null) {
                    val hasFileCards = sublessonsAndFilecards.any { it is BYFilecardDataModel }
                    if (hasFileCards) {
                        // The index is in the combined list. setSelectedPos converts it to a
                        // filecard index, and the selectedPos observer adds the sublesson count
                        // back. Example: 2 sublessons and the card at 5 post 3, which scrolls to
                        // 5.
                        val index = sublessonsAndFilecards.indexOfFirst {
                            it is BYFilecardDataModel && it.filecardId == newOrEdititedFilecardId
                        }
                        setSelectedPos(Math.max(0, index))
                        newOrEdititedFilecardId = null
                    } else {
                        // Keeps the current selection: the filecard-relative index plus the
                        // sublesson count gives the adapter position, without animation.
                        val subLessonsSize = shareViewModel.sublessons.value?.size ?: 0
                        val selectedPosition = shareViewModel.selectedPos.value?.first ?: 0
                        scrollToSelection(subLessonsSize + selectedPosition, false)
                    }
                } else {
                    val subLessonsSize = shareViewModel.sublessons.value?.size ?: 0
                    val selectedPosition = shareViewModel.selectedPos.value?.first ?: 0
                    scrollToSelection(subLessonsSize + selectedPosition, false)
                }

                arguments?.also {
                    val args = SubLessonFilecardFragmentArgs.fromBundle(it)
                    // The learn button shows only when the database reports cards for this lesson
                    // and the list is not empty.
                    val hasNoCardInSubLesson =
                        MeltaVex2.dataManager().lessonDAOKt
                            .getFilecardCount(args.lessonId, true) == 0

                    if (!hasNoCardInSubLesson && sublessonsAndFilecards.isNotEmpty()) {
                        binding.floatingActionButtonSublesson.show()
                    } else {
                        binding.floatingActionButtonSublesson.hide()
                    }
                }
            }
        }

        // Lessons chosen in action mode are checked without category or exam context. Otherwise
        // the category id and exam flag from the arguments are passed along.
        shareViewModel.isShareable.observe(this.viewLifecycleOwner) {
            it.consume { item ->
                run {
                    item?.let { lesson ->

                        // share a lesson
                        if (lesson.selectState == SelectState.InActionMode) {

                            shareViewModel.sharableLessonHasSharableFileCards(
                                lesson, null, null
                            )
                        } else {

                            arguments?.also {
                                val args = SubLessonFilecardFragmentArgs.fromBundle(it)
                                shareViewModel.sharableLessonHasSharableFileCards(
                                    item,
                                    args.fkCategoryId,
                                    args.isExam
                                )
                            }
                        }
                    }
                }
            }
        }

        // Opens the share screen with a single DTO wrapping the lesson, with two empty lists.
        shareViewModel.shareLessonContent.observe(this.viewLifecycleOwner) {
            it.consume { item ->
                run {
                    item?.let { lesson ->
                        val subLesson =
                            SubLessonWithFilecardsDto(
                                lesson,
                                mutableListOf(),
                                mutableListOf()
                            )
                        BYLessonShareActivity.startActivity(
                            requireActivity(),
                            mutableListOf(subLesson)
                        )

                    }
                }
            }
        }

        shareViewModel.showErrorMessage.observe(this.viewLifecycleOwner) {
            it.consume { errorTxt ->
                errorTxt?.let {
                    showErrorDialog(errorTxt)
                }
            }
        }

        // The !! requires the event to carry a non-null value. The menu is rebuilt so share
        // visibility follows the new flag.
        shareViewModel.isUserAnonymous.observe(this.viewLifecycleOwner) {
            it.consume { isAnonymous ->
                this@SubLessonFilecardFragment.isAnonymous = isAnonymous!!
                invalidateOptionsMenu()
            }
        }

        // An external reload request refreshes both lists.
        shareViewModel.reloadSublessons.observe(this.viewLifecycleOwner) {
            it.consume {
                loadFilecardsAndSubLessons(loadFilecards = true, loadSublessons = true)
            }
        }

        // selectedPos holds a filecard-relative index and an animate flag. Adding the sublesson
        // count gives the adapter position.
        shareViewModel.selectedPos.observe(this.viewLifecycleOwner) {
            scrollToSelection(
                (shareViewModel.sublessons.value?.size ?: 0) + (it?.first ?: 0),
                it?.second ?: false
            )
        }

        // Runs when the feature list arrives. A null list does nothing. The own-content flag is
        // updated only for commercial arguments and a non-empty list, and the adapter gets the
        // same flag.
        shareViewModel.features.observe(this.viewLifecycleOwner) { features ->
            arguments?.also {
                val args = SubLessonFilecardFragmentArgs.fromBundle(it)
                val isCommercialCategory = args.isCommercial
                features?.let { values ->
                    if (values.isNotEmpty()) {
                        if (isCommercialCategory) {
                            hasOwnContentInCommercialFeature = values.contains(BYFeatureType.OWN_CONTENT_IN_COMMERCIAL.value)
                            dataAdapter.setHasOwnContentInCommercial(hasOwnContentInCommercialFeature)
                        }
                    }

                    hasCanNotCreateContentFeature =
                        values.contains(BYFeatureType.CAN_NOT_CREATE_CONTENT.value)

                    hasCreateVocabCardsFeature =
                        values.contains(BYFeatureType.CREATE_VOCAB_CARDS.value)

                    hasVocListFeature = values.contains(BYFeatureType.VOC_LIST.value)
                    // Scan-list is allowed when neither NO_IN_APP_PURCHASES nor VOC_LIST is
                    // present, or when VOC_LIST and CREATE_VOCAB_CARDS are both present. Example:
                    // VOC_LIST alone gives false, and an empty list gives true.
                    hasVocabScanListFeature = (!values.contains(BYFeatureType.NO_IN_APP_PURCHASES.value) && !hasVocListFeature)
                            || (hasVocListFeature && hasCreateVocabCardsFeature)

                    hasNoSharingFeature =
                        values.contains(BYFeatureType.NO_SHARING.value)

                    invalidateOptionsMenu()
                    // The list loads only after the flags are known. The features value is then
                    // reset to null, so a re-attached observer does not load again until onResume
                    // asks for features.
                    loadFilecardsAndSubLessons(true, true)

                    // NO NEED to observe so, reset the liveData.
                    shareViewModel.features.postValue(null)
                }
            }
        }

        // Reloads only the filecards and leaves the sublessons untouched.
        shareViewModel.reloadFilecards.observe(this.viewLifecycleOwner) {
            it.consume {
                loadFilecardsAndSubLessons(loadFilecards = true, loadSublessons = false)
            }
        }
    }

    /**
     * Does nothing without navigation arguments. Each call reads the current sort, so a reload
     * keeps the user's last choice.
     */
    internal fun loadFilecardsAndSubLessons(loadFilecards: Boolean, loadSublessons: Boolean) {
        arguments?.also {
            val args = SubLessonFilecardFragmentArgs.fromBundle(it)
            val fkCategoryId = args.fkCategoryId
            val lessonId = args.lessonId
            val isExam = args.isExam
            val isCommercial = args.isCommercial
            if (loadSublessons)
                shareViewModel.loadSublessons(fkCategoryId, lessonId,
                    getSortValue(), isCommercial, isExam)

            if (loadFilecards)
                shareViewModel.loadFilecards(lessonId,
                    getSortValue(), isCommercial, isExam)
        }
    }

    /**
     * The created dialog is stored in baseDialog, replacing the previous reference.
     */
    internal fun showErrorDialog(errorMessage: String?) { // Create the alert dialog builder
        requireActivity().let {
            val dialog = BaseDialog(it)
            dialog.setTitle(resources.getString(R.string.error))
            dialog.setPositiveButton(R.string.okButton)
            dialog.setErrorMessage(errorMessage)
            baseDialog = dialog.create()
            baseDialog?.show()
        }
    }

    /**
     * Prefills the lesson's name with all of it selected. The action block writes the new name
     * into the model and saves it.
     */
    private fun showDialogForRenaming(position: Int) {

        val args =
            dataAdapter.data[position] as BYLessonDataModel

        requireActivity().let {
            val dialog = EditTextDialog(it)
            dialog.setTitle(resources.getString(R.string.rename_title, resources.getString(R.string.lesson_dialog_header)))

            // Setting initial text.
            dialog.editText?.setText(args.name)

            // Selecting the initial text.
            dialog.editText?.setSelectAllOnFocus(true)

            mEditText = dialog.editText

            dialog.setNegativeButton(R.string.abortButton)
            dialog.setPositiveButton(R.string.rename_item)
            baseDialog = dialog.create()

            if (mEditText != null) {

                // Any earlier observer is removed first, so repeated confirmations do not stack
                // handlers on isSavingLessonSuccessful.
                baseDialog?.setShowListenerForEditText(mEditText!!) {
                    mEditText?.let { editText ->
                        args.name = editText.text.toString()
                        shareViewModel.saveLesson(args)

                        //decide for action on error or on success
                        shareViewModel.isSavingLessonSuccessful.removeObservers(viewLifecycleOwner)
                        shareViewModel.isSavingLessonSuccessful.observe(viewLifecycleOwner) {

                            // The result is reset to null after reading, so the observer ignores
                            // it from then on. On failure, errMsg is read before the dialog closes
                            // and is shown when present.
                            it?.let { isSuccessful ->
                                if (isSuccessful) {

                                    // value is consumable
                                    shareViewModel.isSavingLessonSuccessful.postConsumedValue(null)

                                    // dismiss dialog after editing
                                    baseDialog!!.dismiss()

                                    // set new value to adapter_filecard.[item]
                                    binding.dataListView.adapter!!.notifyDataSetChanged()

                                } else {

                                    // get string
                                    val s = shareViewModel.errMsg.value

                                    // value is consumable
                                    shareViewModel.isSavingLessonSuccessful.postConsumedValue(null)

                                    // dismiss dialog after editing
                                    baseDialog!!.dismiss()
                                    s?.also {
                                        showErrorDialog(s)
                                    }
                                }
                            }
                        }
                    }
                }
            } // Show the dialog.
            baseDialog?.show()
        }
    }

    /**
     * Asks for a new lesson name. Empty input only sets an error on the field and leaves the
     * dialog open.
     */
    private fun showDialogForCreating() {

        requireActivity().let {
            val dialog = EditTextDialog(it)
            dialog.setTitle(resources.getString(R.string.catalog_new_lesson))

            dialog.editText?.requestFocus()
            mEditText = dialog.editText
            dialog.setNegativeButton(R.string.abortButton)
            dialog.setPositiveButton(R.string.save)
            baseDialog = dialog.create()
            if (mEditText != null) {
                baseDialog?.setShowListenerForEditText(mEditText!!) {
                    if (TextUtils.isEmpty(mEditText!!.text)) {
                        // Disable ok button
                        mEditText!!.error = getString(R.string.errorTextIsEmpty)
                    } else {
                        // The two nulls go to onLessonDialogResult along with the name. Success or
                        // failure is reported through isSavingLessonSuccessful, as in renaming.
                        mEditText?.let { editText ->
                            shareViewModel.onLessonDialogResult(
                                editText.text.toString(),
                                null, null
                            )

                            //decide for action on error or on success
                            shareViewModel.isSavingLessonSuccessful.removeObservers(viewLifecycleOwner)
                            shareViewModel.isSavingLessonSuccessful.observe(
                                viewLifecycleOwner
                            ) {
                                it?.let { isSuccessful ->
                                    if (isSuccessful) { //value is consumable
                                        // The consumed reset stops the same result from closing a
                                        // later dialog.
                                        shareViewModel.isSavingLessonSuccessful.postConsumedValue(
                                            null
                                        )

                                        // set new value to adapter_filecard.[item]
                                        dataAdapter.notifyDataSetChanged()

                                        // dismiss dialog after editing
                                        baseDialog!!.dismiss()

                                    } else {

                                        // get string
                                        val s: String? =
                                            shareViewModel.errMsg.value
                                        shareViewModel.isSavingLessonSuccessful.postConsumedValue(
                                            null
                                        )
                                        baseDialog!!.dismiss()
                                        s?.also {
                                            showErrorDialog(s)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Show the dialog.
            baseDialog?.show()
        }
    }

    // confirm delete dialog
    private fun showDialogForConfirmDelete(mode: android.view.ActionMode?) {
        // The title counts the selected lessons and cards, each count used both as plural quantity
        // and as format argument. Example: 2 lessons and 5 cards fill both plural forms.
        requireActivity().let {
            val dialog = BaseDialog(it)

            val resources = resources
            dialog.setTitle(

                resources.getString(
                    R.string.confirm_delete_selected_sublessons,
                    resources.getQuantityString(
                        R.plurals.lessons,
                        dataAdapter.selectedItems
                            .count { item -> item is BYLessonDataModel },
                        dataAdapter.selectedItems.count { item ->
                            item is BYLessonDataModel
                        },
                        dataAdapter.selectedItems.count { item ->
                            item is BYLessonDataModel
                        }),
                    resources.getQuantityString(
                        R.plurals.filecards,
                        dataAdapter.selectedItems
                            .count { item -> item is BYFilecardDataModel },
                        dataAdapter.selectedItems.count { item ->
                            item is BYFilecardDataModel
                        },
                        dataAdapter.selectedItems.count { item ->
                            item is BYFilecardDataModel
                        }),

                    )
            )
            dialog.setNegativeButton(R.string.abortButton)

            // Selected items are hidden and the removal is started through removeList. Finishing
            // the mode then clears the selection marks and the multi-selection flag.
            dialog.setPositiveButton(R.string.delete) {

                // hide all selected item in actionModeAdapter.
                shareViewModel.hideFilecardList(dataAdapter.selectedItems.filterIsInstance<BYFilecardDataModel>())
                shareViewModel.hideLessonList(dataAdapter.selectedItems.filterIsInstance<BYLessonDataModel>())
                shareViewModel.removeList(dataAdapter.selectedItems)
                mode?.finish()
            }
            baseDialog = dialog.create()
            baseDialog?.show()
        }
    }

    /**
     * Offers the subscription shop when a feature is missing. Aborting only closes the dialog.
     */
    private fun showDialogForUnauthorizedFeature() {
        requireActivity().let {
            val dialog = BaseDialog(it)
            dialog.setTitle(resources.getString(R.string.note))
            dialog.setMessage(resources.getString(R.string.only_for_premium))
            dialog.setNegativeButton(R.string.abortButton)
            dialog.setPositiveButton(R.string.purchase_now) {
                val i = Intent(requireActivity(), BYSubscriptionShopActivity::class.java)
                requireActivity().startActivity(i)
            }
            baseDialog = dialog.create()
            baseDialog?.show()
        }
    }

    /**
     * Without arguments, the category id, lesson id and name are passed as null.
     */
    private fun showStatistics() {

        var categoryId: Long? = null
        var lessonId: Long? = null
        var name: String? = null

        arguments?.also {
            val args = SubLessonFilecardFragmentArgs.fromBundle(it)
            categoryId = args.fkCategoryId
            lessonId = args.lessonId
            name = args.fragmentName
        }
        BYStatisticsActivity.openStatistics(requireActivity(), categoryId, lessonId, name)
    }

    /**
     * Moves the selection to the tapped card and opens the detail pane. Opening the pane hides
     * this fragment's options menu through onPanelOpened.
     */
    override fun onClickFilecard(filecard: BYFilecardDataModel, position: Int) {
        searchView?.onActionViewCollapsed()
        activity?.let {
            it.dismissKeyboard()
        }

        setSelectedPos(position)
        (requireActivity() as BYCatalogActivity).binding.slidingPaneLayout.open()
    }

    /**
     * Converts an adapter position into a filecard index by subtracting the sublesson count.
     * postValue delivers it later, so the scroll happens asynchronously.
     */
    private fun setSelectedPos(pos: Int) {
        val size = shareViewModel.sublessons.value?.size ?: 0
        shareViewModel.selectedPos.postValue(Pair(pos - size, false))
    }

    /**
     * Navigates to this fragment again for the chosen sublesson. It carries over the parent's
     * behaveLikeACategory, category id, exam and commercial flags.
     */
    private fun goToSubLessonsFilecards(
        id: Long, name: String, lessonCount: Int,
        filecardCount: Int, isChanged: Boolean, cloudId: Long
    ) {
        //open filecard activity or lesson again
        arguments?.also {
            val args = SubLessonFilecardFragmentArgs.fromBundle(it)
            val isExam: Boolean = args.isExam
            val isCommercial: Boolean = args.isCommercial
            val fkCategoryId: Long = args.fkCategoryId
            val action =
                SubLessonFilecardFragmentDirections.actionSublessonFilecardFragmentSelf(
                    args.behaveLikeACategory,
                    id,
                    name,
                    lessonCount,
                    filecardCount,
                    isChanged,
                    cloudId,
                    fkCategoryId,
                    isExam,
                    isCommercial
                )
            findNavController().navigate(action)
        }
    }

    override fun onActionItemClicked(mode: android.view.ActionMode?, item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.menu_catalog_delete_action_mode -> {

                // With nothing selected, delete simply ends action mode without asking.
                if (dataAdapter.selectedItems.isNullOrEmpty()) {
                    // nothing selected: leave the action mode
                    mode?.finish()
                    return true
                }

                // show confirm dialog if user click delete button.
                showDialogForConfirmDelete(mode)
            }
            R.id.menu_catalog_select_all_action_mode -> {
                // First syncs the checkbox with the selection: checked when everything is
                // selected, unchecked when nothing is. A checked box then clears all selections
                // and unchecks; an unchecked box selects everything and checks.
                if (dataAdapter.data.size == dataAdapter.selectedItems.size
                    && !item.isChecked
                ) {
                    item.isChecked = true
                } else if (dataAdapter.selectedItems.size == 0
                    && item.isChecked
                ) {
                    item.isChecked = false
                }
                //if on not checked item call, then to checked state
                if (item.isChecked) {

                    // set each OnActionModeSelected state to false.
                    dataAdapter.data.onEach { model ->
                        when (model) {
                            is BYFilecardDataModel -> model.isOnActionModeSelected = false
                            is BYLessonDataModel -> model.isOnActionModeSelected = false
                        }
                    }

                    // clear selected box when un-checking the selectAll option
                    dataAdapter.selectedItems.clear()
                    // reset indicator.
                    actionModeSelectedSize(dataAdapter.selectedItems.size)

                    // repaint box that selected.
                    dataAdapter.notifyDataSetChanged()
                    item.isChecked = false


                    //if on checked item call, then to not checked state
                } else if (!item.isChecked) {

                    // set each OnActionModeSelected state to true.
                    dataAdapter.data.onEach { model ->
                        when (model) {
                            is BYFilecardDataModel -> model.isOnActionModeSelected = true
                            is BYLessonDataModel -> model.isOnActionModeSelected = true
                        }
                    }

                    // clear selected box first.
                    dataAdapter.selectedItems.clear()

                    // with own content in commercial lessons only unshared filecards are selected
                    if (hasOwnContentInCommercialFeature) {
                        dataAdapter.selectedItems.addAll(
                            dataAdapter.data.filterIsInstance<BYFilecardDataModel>().filter { !it.isShared }
                        )
                    } else {
                        // select all items for selectedItems
                        dataAdapter.selectedItems.addAll(
                            dataAdapter.data.filterIsInstance<BYLessonDataModel>()
                        )

                        dataAdapter.selectedItems.addAll(
                            dataAdapter.data.filterIsInstance<BYFilecardDataModel>()
                        )
                    }

                    // reset indicator
                    actionModeSelectedSize(dataAdapter.selectedItems.size)

                    // repaint box that selected.
                    dataAdapter.notifyDataSetChanged()
                    item.isChecked = true
                }
            }
        }
        // Returns false for every item, including the handled ones.
        return false
    }

    /**
     * Clears any earlier selection and sets the shared multi-selection flag, which
     * onSaveInstanceState stores and onViewCreated checks.
     */
    override fun onCreateActionMode(mode: android.view.ActionMode?, menu: Menu?): Boolean {
        mode?.menuInflater?.inflate(R.menu.menu_catalog_delete, menu)
        dataAdapter.notifyDataSetChanged()

        // cleanup before selecting
        dataAdapter.selectedItems.clear()
        CategoryListAdapter.Flags.setMultiSelectionEnabled(true)
        return true
    }

    /**
     * Keeps delete in the action bar and titles the mode "delete".
     */
    override fun onPrepareActionMode(mode: android.view.ActionMode?, menu: Menu?): Boolean {
        val item: MenuItem? =
            menu?.findItem(R.id.menu_catalog_delete_action_mode)
        item?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        mode?.title = resources.getString(R.string.delete)
        return true
    }

    /**
     * Clears every row's selected mark, the subtitle and the multi-selection flag, so a later
     * state save records no action mode.
     */
    override fun onDestroyActionMode(mode: android.view.ActionMode?) {

        // reset the action mode selection state of every item
        dataAdapter.data.onEach { model ->
            when (model) {
                is BYLessonDataModel -> model.isOnActionModeSelected = false
                is BYFilecardDataModel -> model.isOnActionModeSelected = false
            }
        }

        // repaint the list
        dataAdapter.notifyDataSetChanged()

        // reset indicator
        actionMode?.subtitle = null

        // reset state
        CategoryListAdapter.Flags.setMultiSelectionEnabled(false)
        actionMode = null
    }

    /**
     * Selection toggling per row is left to the adapter.
     */
    override fun onClickActionMode(index: Int) {
        dataAdapter.onClickActionMode(index)
    }

    /**
     * Lets other code hand an externally started action mode to the fragment, so subtitle updates
     * reach it.
     */
    fun setActionMode(actionMode: ActionMode?) {
        this.actionMode = actionMode
    }

    fun getActionMode(): ActionMode? {
        return actionMode
    }

    /**
     * Picks the viewer by the media type string. A web-based training without src does nothing,
     * and a null or unknown type shows the unsupported-media dialog.
     */
    override fun onClickMultimediaLesson(lesson: BYLessonDataModel) {
        val type: String? = lesson.media?.type

        if (type == MultimediaType.EPUB.value) {
            BYEpubActivity.startEpub(lesson.lessonId, requireContext())
        } else if (type == MultimediaType.VIDEO.value) {
            BYMediaPlayActivity.startMediaActivity(
                requireContext(),
                lesson.mediaName,
                lesson.media?.cloudId
            )
        } else if (type == MultimediaType.ATTACHMENT.value) {
            startAttachment(lesson.media)
        } else if (type == MultimediaType.WEB_BASED_TRAINING.value) {
            lesson.media?.src?.let { startWebBasedTraining(it, lesson.lessonId) }
        } else {
            requireActivity().let {
                val dialog = BaseDialog(it)
                dialog.setTitle(resources.getString(R.string.note))
                dialog.setMessage(resources.getString(R.string.error_not_supporting_mediatype))
                dialog.setPositiveButton(R.string.okButton)
                baseDialog = dialog.create()
                baseDialog?.show()
            }
        }
    }

    internal fun getShareViewModel(): ShareViewModel {
        return shareViewModel
    }

    override fun onPanelSlide(panel: View, slideOffset: Float) {

    }

    /**
     * The list's menu is hidden while the detail pane covers it and shown again when the pane
     * closes.
     */
    override fun onPanelOpened(panel: View) {
        setHasOptionsMenu(false)
    }

    override fun onPanelClosed(panel: View) {
        setHasOptionsMenu(true)
    }

    override fun onOrientationChanged(isOpen: Boolean, isSlideable: Boolean) {
        // The menu shows when both panes fit side by side or the pane is closed. Example:
        // slideable and open hides it; not slideable shows it either way.
        setHasOptionsMenu(!isSlideable || !isOpen)
    }

    /**************** [START] - Tour guide step 2 - open filecard ***********************************************************/
    private fun startTourGuideWithDelay() {
        // The started flag is set before the one-second delay, so another loading-finished
        // callback cannot queue a second start.
        if (shouldShowTourGuide()) {
            // avoid double-call
            tourGuideStarted = true

            // defer the tour start
            lifecycleScope.launch(Dispatchers.Main) {
                delay(1000)
                startTourGuide()
            }
        }
    }

    private fun shouldShowTourGuide(): Boolean {
        // check if we are already after initial start
        val prefs = MeltaVex2.applicationContext
            .getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE)
        // A missing preference counts as true, so the tour is allowed until something stores
        // false.
        val introTourRunning = prefs.getBoolean("introTourRunning", true)
        return BuildConfig.SHOW_INTRO_TOUR && introTourRunning && !tourGuideStarted
    }

    /**
     * Picks the tour for category, root-lesson or filecard listings from the arguments. Without
     * arguments the tour ends.
     */
    private fun startTourGuide() {
        arguments?.let {
            val args = SubLessonFilecardFragmentArgs.fromBundle(it)
            val isCategoryList = args.behaveLikeACategory
            val isLessonList = args.behaveLikeARootLesson

            if (isCategoryList) {
                BYTourGuide.getInstance().startCategoryListTour(this)
            } else if (isLessonList) {
                BYTourGuide.getInstance().startLessonListTour(this)
            } else {
                BYTourGuide.getInstance().startFilecardListTour(this)
            }
        } ?: run {
            BYTourGuide.getInstance().finishTour(requireActivity())
        }
    }

    /**
     * Returns false while the list is empty, and true otherwise. Category and root-lesson listings
     * step into the first sublesson. Filecard listings open the first card after 500 ms, or step
     * into a sublesson when none exist.
     */
    override fun onFinishTourGuideStep(): Boolean {
        // Only proceed if the list is not empty
        if (dataAdapter.data.isEmpty()) {
            return false
        }

        // Check if we are inside a lesson or filecard list
        arguments?.let {
            val args = SubLessonFilecardFragmentArgs.fromBundle(it)
            val isCategoryList = args.behaveLikeACategory
            val isLessonList = args.behaveLikeARootLesson

            // For category or lesson list, open the first sublesson
            if (isCategoryList || isLessonList) {
                stepIntoSubLesson()
                return true
            }

            // For filecard list, continue the tour with the first filecard
            val positionOfFirstCard = dataAdapter.data.indexOfFirst {
                it is BYFilecardDataModel
            }

            if (positionOfFirstCard == -1) {
                stepIntoSubLesson()
            } else {
                lifecycleScope.launch(Dispatchers.Main) {
                    delay(500)
                    continueTourGuideWithFilecard(positionOfFirstCard)
                }
            }
        }

        return true
    }

    // Opens the first sublesson or finishes the tour
    private fun stepIntoSubLesson() {
        val recyclerView = binding.dataListView
        // Only position 0 is checked. It must be bound and be a lesson row, or the tour ends.
        val holder = recyclerView.findViewHolderForAdapterPosition(0)

        if (holder != null && holder.itemViewType == CategoryListAdapter.Flags.getTYPE_LESSON()) {
            // We found the lesson, click it to start the next tour step
            holder.itemView.performClick()
        } else {
            // If we can't find the lesson, cancel the tour
            BYTourGuide.getInstance().finishTour(requireActivity())
        }
    }

    private fun continueTourGuideWithFilecard(position: Int) {
        // In landscape no card is clicked; the tour step is signalled through showTourGuide alone.
        if (BYViewUtil.isLandscape(activity)) {
            shareViewModel.showTourGuide.postConsumedValue(true)
            return
        }

        val recyclerView = binding.dataListView
        // The holder is null when that row is not laid out. The tour then ends instead of
        // clicking.
        val holder = recyclerView.findViewHolderForAdapterPosition(position)

        if (holder != null) {
            holder.itemView.performClick()
            shareViewModel.showTourGuide.postConsumedValue(true)
        } else {
            BYTourGuide.getInstance().finishTour(requireActivity())
        }
    } /**************** [END] - Tour guide step 2 - open filecard ***********************************************************/
}
