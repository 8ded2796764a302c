/*
 * Shows the lessons of one category in a list, configured from the LessonFragmentArgs navigation
 * arguments (category id, name, lesson count, exam and commercial flags). Data flows one way:
 * LessonViewModel LiveData feeds LessonListAdapter, which sits inside a ConcatAdapter that may be
 * preceded by a join-learn-group row. User actions from rows, bottom sheets, the options menu and
 * the delete action mode flow back as view model calls. onResume shows placeholders, requests
 * features and anonymous status, and registers a local broadcast receiver that reloads lessons
 * after a sync; onPause undoes this. Deleting a single lesson hides it first and removes it only
 * when the undo snackbar expires.
 */
package com.meltavex.meltavex2.features.catalog.presentation

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.BuildConfig
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.cloud.BYSynchronizerService
import com.meltavex.meltavex2.databinding.BottomSheetCatalogSortMenuBinding
import com.meltavex.meltavex2.databinding.BottomSheetLessonItemMenuBinding
import com.meltavex.meltavex2.databinding.FragmentLessonListBinding
import com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel
import com.meltavex.meltavex2.features.catalog.core.data.media.MultimediaType
import com.meltavex.meltavex2.features.catalog.core.data.sort.SortType
import com.meltavex.meltavex2.features.catalog.framework.ConsumableValue
import com.meltavex.meltavex2.features.catalog.framework.LessonViewModel
import com.meltavex.meltavex2.features.catalog.framework.ShareViewModel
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
import com.meltavex.meltavex2.features.catalog.framework.startAttachment
import com.meltavex.meltavex2.features.catalog.presentation.dialog.BaseDialog
import com.meltavex.meltavex2.features.catalog.presentation.dialog.EditTextDialog
import com.meltavex.meltavex2.features.catalog.presentation.dialog.setShowListenerForEditText
import com.meltavex.meltavex2.intro.BYTourGuide
import com.meltavex.meltavex2.ui.BYEpubActivity
import com.meltavex.meltavex2.ui.BYLearnSelectionActivity
import com.meltavex.meltavex2.ui.BYMediaPlayActivity
import com.meltavex.meltavex2.ui.BYRegisterActivity
import com.meltavex.meltavex2.ui.statistics.BYStatisticsActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Acts as the listener for lesson rows, multimedia rows, the join-learn-group row, the delete
 * action mode and the intro tour, so every callback lands in this one fragment.
 */
class LessonFragment :
    Fragment(),
    ActionListenerCategoryLesson,
    ActionListenerMultimediaLesson,
    ActionListenerJoinLearnGroup,
    ActionMode.Callback,
    BYTourGuide.Callback
{
    // Activity-scoped, so it is shared with other fragments of the same activity; it is reset on
    // every resume.
    private val shareViewModel: ShareViewModel by activityViewModels()
    // Assigned in onCreateOptionsMenu, so it stays null until the menu is built and is collapsed
    // again whenever a new view is created.
    var searchView: SearchView? = null
    // Non-null only while the multi-delete selection mode is running; it is cleared in
    // onDestroyActionMode.
    var actionMode: ActionMode? = null
    lateinit var binding: FragmentLessonListBinding
    // Obtained in onCreateView; the broadcast receiver uses it but is only registered in onResume,
    // after the view exists.
    lateinit var mViewModel: LessonViewModel
    // Created once in onCreate, so it and its selectedLessons outlive view recreation.
    lateinit var lessonListAdapter: LessonListAdapter
    lateinit var bottomSheetDialogItemBinding: BottomSheetLessonItemMenuBinding
    private lateinit var broadcastReceiver: BroadcastReceiver
    private lateinit var bottomSheetDialogSortMenuBinding: BottomSheetCatalogSortMenuBinding
    // These three flags default to false, which keeps share and create items visible until
    // something sets them; they are read when the item sheet and options menu are built.
    var isAnonymous: Boolean = false
    var hasNoSharingFeature: Boolean = false
    var hasCanNotCreateContentFeature: Boolean = false
    // Holds the edit text of the most recently built EditTextDialog so the matching show listener
    // can be given it.
    private var mEditText: TextInputEditText? = null
    private lateinit var bottomSheetDialogItem: BottomSheetDialog
    private lateinit var bottomSheetDialogSortMenu: BottomSheetDialog
    // The pending undo snackbar of removeLesson; it is reset to null on any dismissal.
    private var snackbar: Snackbar? = null
    // Remembers the inflated shimmer placeholders so loadContent can remove the previous set
    // before adding a new one, instead of piling them up on every resume.
    private val placeholderViews = mutableListOf<View>()

    // Each dialog method overwrites this with the dialog it just created.
    var baseDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Built here rather than in onCreateView, so the list keeps its data and selection when
        // only the view is recreated.
        lessonListAdapter = LessonListAdapter(mutableListOf(), listenerCategoryLesson =  this, listenerMultimediaLesson = this)
        // Reloads lessons with the current category, sort and flags whenever the sync service
        // reports success, whether loud or quiet; any other message key is ignored.
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // A null intent yields null and a missing extra yields -1, and neither matches a
                // success constant, so no reload happens.
                val msgKey = intent?.getIntExtra("INTENT_MSG_KEY", -1)
                if (msgKey == BYSynchronizerService.MSG_SYNC_SUCCEEDED || msgKey == BYSynchronizerService.MSG_SYNC_SUCCEEDED_QUIET) {
                    arguments?.let {
                        val isExam = LessonFragmentArgs.fromBundle(it).isExam
                        val isCommercial = LessonFragmentArgs.fromBundle(it).isCommercial
                        // Each flag is read from the same arguments bundle that created the
                        // fragment, so the reload repeats the original query apart from the sort,
                        // which is read fresh.
                        mViewModel.loadLessons(LessonFragmentArgs.fromBundle(it).categoryId, getSortValue(), isCommercial, isExam)
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A SearchView left expanded from a previous view is collapsed before the new view is
        // inflated.
        searchView?.onActionViewCollapsed()
        // A provider scoped to the fragment returns the same view model across view recreations,
        // so loaded data survives.
        mViewModel = ViewModelProvider(this).get(LessonViewModel::class.java)
        binding = FragmentLessonListBinding.inflate(inflater, container,false)
        // Binding to viewLifecycleOwner stops binding observers when the view is destroyed, even
        // though the fragment lives on.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.lessonViewModel = mViewModel
        return binding.root
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            setTitleToActionBar(this, LessonFragmentArgs.fromBundle(requireArguments()).fragmentName)
            val isExam = LessonFragmentArgs.fromBundle(it).isExam
            // The whole list setup is skipped when the fragment has no arguments.
            binding.lessonListView.apply {
                layoutManager = LinearLayoutManager(context)
                val adapters = mutableListOf<RecyclerView.Adapter<out RecyclerView.ViewHolder>>(lessonListAdapter)
                // In exam categories, and when the build enables it, the join-learn-group adapter
                // is inserted at index 0 so its row comes above all lessons.
                if (isExam && BuildConfig.ENABLE_JOIN_LEARN_GROUP) {
                    adapters.add(0, JoinLearnGroupListAdapter(this@LessonFragment))
                }
                adapter = ConcatAdapter(adapters)
            }
        }
        // A fresh LinearLayoutManager defaults to vertical, so the divider orientation matches the
        // list's layout manager.
        val dividerItemDecoration = DividerItemDecoration(
            binding.lessonListView.context,
            LinearLayoutManager(context).orientation
        )
        binding.lessonListView.addItemDecoration(dividerItemDecoration)


        // Opens learn selection with this category preselected; without arguments the extra is
        // left out.
        binding.floatingActionButtonLesson.setOnClickListener {
            val intent = Intent(activity, BYLearnSelectionActivity::class.java)
            arguments?.let {
                intent.putExtra(
                    "PreSelectionCategoryId",
                    LessonFragmentArgs.fromBundle(it).categoryId
                )
            }
            startActivity(intent)
        }

        // Both sheets are created once per view; the item sheet's content and listeners are
        // refreshed on each row menu click.
        bottomSheetDialogItem = BottomSheetDialog(requireContext())
        bottomSheetDialogItemBinding  = BottomSheetLessonItemMenuBinding.inflate(layoutInflater, binding.constraintLesson, false)
        configureForCatalog(bottomSheetDialogItem, bottomSheetDialogItemBinding.root)

        bottomSheetDialogSortMenu = BottomSheetDialog(requireContext())
        bottomSheetDialogSortMenuBinding = BottomSheetCatalogSortMenuBinding.inflate(layoutInflater, binding.constraintLesson, false)
        configureForCatalog(bottomSheetDialogSortMenu, bottomSheetDialogSortMenuBinding.root)
        setSortMenu()

        observeViewModel()

        // Multi-selection state lives in the shared CategoryListAdapter.Flags, so both it and the
        // saved flag must say selection mode was on.
        if (savedInstanceState != null && CategoryListAdapter.Flags.isMultiSelectionEnabled()) {
            if (savedInstanceState.getBoolean("isOnActionMode")) {
                actionMode = view.startActionMode(this)
                // Assigned after startActionMode because onCreateActionMode clears
                // selectedLessons; assigning first would lose the restored selection.
                lessonListAdapter.selectedLessons = savedInstanceState.getParcelableArrayList<BYLessonDataModel>("selectedItems") as MutableList<BYLessonDataModel>
                actionModeSelectedSize(lessonListAdapter.selectedLessons.size)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Called before loadContent so shared state is cleared on every return to this screen.
        shareViewModel.reset()
        // loadContent does not request lessons itself; it shows placeholders and asks for features
        // and anonymous status.
        loadContent()
        // Registered here and unregistered in onPause, so sync reloads only arrive while the
        // fragment is resumed.
        registerBroadcastReceiver()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The flag comes from the shared Flags object, not from actionMode, so it reflects
        // whichever list enabled multi-selection.
        outState.putBoolean("isOnActionMode", CategoryListAdapter.Flags.isMultiSelectionEnabled())
        // The cast requires selectedLessons to be an ArrayList at runtime, and each element must
        // be Parcelable.
        outState.putParcelableArrayList("selectedItems", lessonListAdapter.selectedLessons as ArrayList<out Parcelable>)
        super.onSaveInstanceState(outState)
    }


    override fun onPause() {
        super.onPause()
        // Pairs with registerBroadcastReceiver in onResume; unregistering in onPause keeps every
        // register matched by one unregister.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(broadcastReceiver)
        // Runs when the screen is left, so the view model can deal with lessons that were hidden
        // while their undo snackbar was still pending.
        mViewModel.removeAllHiddenLessons()
        // A programmatic dismiss reports DISMISS_EVENT_MANUAL, which the callback in removeLesson
        // does not treat as confirming the delete.
        snackbar?.dismiss()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.catalog_lesson_menu, menu)
        val createItem = menu.findItem(R.id.create_lesson)
        val deleteItem = menu.findItem(R.id.delete_lessons)
        val searchItem = menu.findItem(R.id.menu_search_category)
        arguments?.let {
            val isExam = LessonFragmentArgs.fromBundle(it).isExam
            val isCommercial = LessonFragmentArgs.fromBundle(it).isCommercial
            // Create and delete are hidden in exam or commercial categories, or when the user may
            // not create content; statistics and search stay available.
            if (isExam || isCommercial || hasCanNotCreateContentFeature) {
                createItem.setVisible(false)
                deleteItem.setVisible(false)
            }
        }
        searchView = searchItem?.actionView as SearchView?
        searchView?.apply {
            imeOptions = 0
            setOnQueryTextListener(object: SearchView.OnQueryTextListener {
                // Submitting only hides the keyboard, because filtering already happens on each
                // text change.
                override fun onQueryTextSubmit(query: String?): Boolean {
                    activity?.let { dismissKeyboard(it) }
                    return true
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    searchView?.let {
                        // Filtering runs only while the search view is expanded, so text changes
                        // while it is iconified do not touch the list.
                        if (!it.isIconified) {
                            lessonListAdapter.filter.filter(newText)
                        }
                    }
                    return true
                }
            })
        }

        searchView?.setOnQueryTextFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                deleteBackButtonToActionBar(this)
            }
        }
        // Restores the unfiltered list from lessonsCopy and rebuilds the menu; returning false
        // lets SearchView carry out its normal close.
        searchView?.setOnCloseListener {
            lessonListAdapter.updateLessons(lessonListAdapter.lessonsCopy)
            invalidateOptionsMenu(this)
            false
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.create_lesson -> {
                showDialogForCreating()
            }
            R.id.delete_lessons -> {
                // Uses the fragment's view, so actionMode stays null if the view is gone.
                actionMode = this@LessonFragment.view?.startActionMode(this)
            }
            R.id.statistics -> {
                showStatistics()
            }
            android.R.id.home -> {
                findNavController().popBackStack()
            }
            else -> return super.onOptionsItemSelected(item)
        }
        // Every handled item reports true; unknown ids fall through to the superclass.
        return true
    }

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
        // The search is collapsed and the keyboard hidden before navigating, so neither is left
        // open behind the next screen.
        searchView?.onActionViewCollapsed()
        activity?.let { dismissKeyboard(it) }
        arguments?.let {
            // The exam and commercial values passed to this method are not forwarded; the
            // destination gets those values from this fragment's arguments.
            goToSubLessonsFilecards(id, name, lessonCount, filecardCount, isChanged, cloudId)
        }
    }

    override fun onClickItemMenu(id: Long, name: String, position: Int) {
        // The sheet is rebound to this row before it opens, because one sheet instance is shared
        // by all rows.
        setBottomSheetDialogItemClickListener(position)
        bottomSheetDialogItem.show()
    }

    private fun registerBroadcastReceiver() {
        // Only the local broadcast action "updateBroadcast" reaches the receiver.
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(broadcastReceiver, IntentFilter("updateBroadcast"))
    }


    private fun loadContent() {
        // Placeholder rows are sized from the lesson count in the arguments; without arguments no
        // placeholders change.
        arguments?.let { Nav ->
            binding.shimmerFrameLayoutLesson.let { ShimmerFrameLayoutLesson ->
                val inflater = LayoutInflater.from(ShimmerFrameLayoutLesson.context)
                val numberOfPlaceholders = LessonFragmentArgs.fromBundle(Nav).lessonCount
                val maxPlaceholders = 20
                // The count is capped at 20, and 0 is treated as unknown and shows the maximum: 7
                // shows 7, 35 shows 20, and 0 shows 20. A negative count shows none, because
                // repeat does nothing for such values.
                val placeholdersToShow = if (numberOfPlaceholders > maxPlaceholders || numberOfPlaceholders == 0) maxPlaceholders else numberOfPlaceholders

                // Placeholders from an earlier resume are removed first, so the shimmer never
                // holds more than one set.
                placeholderViews.forEach { ShimmerFrameLayoutLesson.removeView(it) }
                placeholderViews.clear()
                repeat(placeholdersToShow) {
                    val placeholder = inflater.inflate(R.layout.placeholder_category_lesson_layout, ShimmerFrameLayoutLesson, false)
                    ShimmerFrameLayoutLesson.addView(placeholder)
                    placeholderViews.add(placeholder)
                }
            }
        }
        // Rebinds whatever the adapter currently holds, because the request below does not change
        // the list itself.
        lessonListAdapter.notifyDataSetChanged()
        mViewModel.loadFeatures()
        mViewModel.isUserAnonymous()
    }

    private fun setBottomSheetDialogItemClickListener(position: Int) {
        // Reads the filecard count straight from the DAO for the lesson at this adapter position;
        // the cast assumes that entry is a BYLessonDataModel.
        val fileCardCount = MeltaVex2.dataManager().lessonDAOKt.getFilecardCount(
            (lessonListAdapter.lessons[position] as BYLessonDataModel).lessonId, true)
        val isLessonEmpty = fileCardCount == 0

        // Share is hidden for anonymous users, when sharing is not available, or when the lesson
        // has no filecards.
        if (isAnonymous || hasNoSharingFeature || isLessonEmpty) {
            bottomSheetDialogItemBinding.shareLessonItem.visibility = View.GONE
        } else {
            bottomSheetDialogItemBinding.shareLessonItem.visibility = View.VISIBLE
        }
        // Each listener replaces the previous one and captures this position, so the actions
        // always target the row whose menu was opened last.
        bottomSheetDialogItemBinding.deleteLessonItem.setOnClickListener {
            removeLesson(position)
            bottomSheetDialogItem.dismiss()
        }

        bottomSheetDialogItemBinding.editLessonItem.setOnClickListener {
            showDialogForRenaming(position)
            bottomSheetDialogItem.dismiss()
        }

        bottomSheetDialogItemBinding.shareLessonItem.setOnClickListener {
            // The view model only checks shareability here; the result comes back through the
            // isShareable LiveData.
            mViewModel.isShareable(lessonListAdapter.lessons[position] as BYLessonDataModel)
            bottomSheetDialogItem.dismiss()
        }
        bottomSheetDialogItemBinding.lessonName.text = (lessonListAdapter.lessons[position] as BYLessonDataModel).name
    }

    private fun setBottomSheetDialogSortClickListener() {
        // The listeners are set again each time the sort sheet opens, replacing the earlier ones.
        bottomSheetDialogSortMenuBinding.lastModified.setOnClickListener {
            updateSort(SortType.LAST_MODIFIED_ASC, SortType.LAST_MODIFIED_DESC)
        }
        bottomSheetDialogSortMenuBinding.name.setOnClickListener {
            updateSort(SortType.NAME_ASC, SortType.NAME_DESC)
        }
        bottomSheetDialogSortMenuBinding.orderId.setOnClickListener {
            updateSort(SortType.ORDER_ID_ASC, SortType.ORDER_ID_DESC)
        }
    }

    private fun updateSort(ascending: SortType, descending: SortType) {
        getSortValue()?.let {
            // Toggles within the pair: if the current sort is this pair's ascending value the new
            // sort is descending, and any other current sort gives ascending. With NAME_ASC,
            // tapping name gives NAME_DESC; with NAME_DESC or LAST_MODIFIED_ASC it gives NAME_ASC.
            val newSortType = if (it == ascending) descending else ascending
            setSortViews(this, binding.sortLesson.sortTextview, binding.sortLesson.sortImageview, newSortType)
            // The view model sorts the adapter's current list with the new type.
            mViewModel.sort(lessonListAdapter.lessons, newSortType)
        }
        // The sheet closes even when getSortValue is null and nothing was changed.
        bottomSheetDialogSortMenu.dismiss()
    }

    override fun actionModeSelectedSize(size: Int) {
        // Produces a subtitle such as "3 " followed by the localized selected text.
        actionMode?.subtitle = "$size " + "${getString(R.string.selected)}"
    }

    // Shows the current sort on the header; a click rewires the sheet's listeners and refreshes
    // its state from the stored sort before opening it.
    private fun setSortMenu() {
        val currentSort = getSortValue()
        binding.sortLesson.sortTextview.text = setSortTextView(this, currentSort)
        binding.sortLesson.sortImageview.setImageDrawable(setSortImageViewForLayout(this, currentSort))
        binding.sortLesson.root.setOnClickListener {
            setBottomSheetDialogSortClickListener()
            setSortMenuVisibilityAndImage(this, bottomSheetDialogSortMenuBinding, getSortValue())
            bottomSheetDialogSortMenu.show()
        }
    }
    fun removeLesson(position: Int) {
        // The lesson is captured now, so a later change to the list cannot alter which lesson is
        // removed or restored.
        val byLesson = lessonListAdapter.lessons[position] as BYLessonDataModel
        // Hiding takes the lesson out of view at once; the real removal waits until the snackbar
        // ends.
        mViewModel.hide(byLesson)
        snackbar = Snackbar.make(requireView(), "${byLesson.name} ${resources.getString(R.string.deleted)}", Snackbar.LENGTH_LONG).setAction(resources.getString(R.string.undo)) {
            // Undo restores the hidden lesson at its original position; an action dismissal is not
            // in the removal list below, so nothing is deleted.
            mViewModel.undoHide(byLesson, position)
        }.apply {
            addCallback(object : Snackbar.Callback() {
                override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                    // Removal is confirmed by timeout, swipe or a consecutive dismissal. For
                    // example, deleting a second lesson shows a new snackbar, which dismisses the
                    // first one as consecutive and so removes the first lesson.
                    if (event == DISMISS_EVENT_TIMEOUT || event == DISMISS_EVENT_SWIPE || event == DISMISS_EVENT_CONSECUTIVE) {
                        searchView?.let {
                            close(it)
                            invalidateOptionsMenu(this@LessonFragment)
                        }
                        mViewModel.remove(byLesson)
                    }
                    // Cleared for every dismissal event, so onPause only ever dismisses a snackbar
                    // that is still showing.
                    snackbar = null
                }
            })
        }
        snackbar?.show()
    }

    private fun observeViewModel() {
        // Shimmer starts only if it is not already running; when loading ends it stops and the
        // intro tour is scheduled, which can happen once per finished load.
        mViewModel.dataIsLoading.observe(viewLifecycleOwner, { isLoading ->
            if (isLoading && !binding.shimmerFrameLayoutLesson.isShimmerStarted) {
                    binding.shimmerFrameLayoutLesson.startShimmer()
            } else if (!isLoading) {
                binding.shimmerFrameLayoutLesson.stopShimmer()
                startTourGuideWithDelay()   // shows intro tour guide if enabled
            }
        })

        mViewModel.lessons.observe(viewLifecycleOwner, { lessons ->
            if (lessons != null) {
                // A null value leaves the adapter's current lessons untouched.
                lessonListAdapter.updateLessons(lessons.toMutableList())
            }
            arguments?.let {
                val categoryDAOKt = MeltaVex2.dataManager().categoryDAOKt
                val filecardCount = categoryDAOKt.getFilecardCount(
                    LessonFragmentArgs.fromBundle(it).categoryId)
                // The button shows only when the category has filecards and the lesson list is
                // null or not empty. For example, an empty list hides it, while a null list with a
                // count of 5 shows it.
                if (filecardCount != 0 && lessons?.isEmpty() != true) {
                    binding.floatingActionButtonLesson.show()
                } else {
                    binding.floatingActionButtonLesson.hide()
                }
            }
        })

        // This and the following observers pass each ConsumableValue to a consumer object built
        // with this fragment.
        mViewModel.changed.observe(viewLifecycleOwner, { consumableNewLessonCreated ->
            consumableNewLessonCreated.consume(ChangedConsumer(this))
        })

        mViewModel.isShareable.observe(viewLifecycleOwner, { consumableIsShareable ->
            consumableIsShareable.consume(ShareableConsumer(this))
        })

        mViewModel.shareLessonContent.observe(viewLifecycleOwner, { consumableContent ->
            consumableContent.consume(ShareLessonContentConsumer(this))
        })

        mViewModel.joinLearnGroupContent.observe(viewLifecycleOwner, { consumable ->
            consumable.consume(JoinLearnGroupConsumer(this))
        })

        mViewModel.joinedLearnGroupContent.observe(viewLifecycleOwner, { consumable ->
            consumable.consume(JoinedLearnGroupConsumer(this))
        })

        mViewModel.showErrorMessage.observe(viewLifecycleOwner, { consumableText: ConsumableValue<String> ->
            consumableText.consume(ShowErrorConsumer(this))
        })

        mViewModel.showNoteMessage.observe(viewLifecycleOwner, { consumable: ConsumableValue<String> ->
            consumable.consume(ShowNoteConsumer(this))
        })

        mViewModel.features.observe(viewLifecycleOwner, { consumable ->
            consumable.consume(FeaturesConsumer(this))
        })

        mViewModel.isUserAnonymous.observe(viewLifecycleOwner, { consumable ->
            consumable.consume(UserAnonymousConsumer(this))
        })
    }

    // Both buttons send a sync command; the neutral button also opens the web URL first.
    // Cancelling the dialog runs neither.
    internal fun showManageUserRightsInWebDialog() {
        AlertDialog.Builder(requireActivity())
            .setTitle(R.string.note)
            .setMessage(R.string.manage_rights_in_web_app)
            .setNeutralButton(R.string.go_to_web_app) { _, _ ->
                startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.weburl))))
                BYSynchronizerService.sendCommand(requireActivity(),
                    BYSynchronizerService.CMD_SYNC, false)
            }
            .setPositiveButton(R.string.okButton) { _, _ ->
                BYSynchronizerService.sendCommand(requireActivity(),
                    BYSynchronizerService.CMD_SYNC, false)
            }
            .show()
    }

    internal fun showErrorDialog(errorMessage: String) {
        // The new dialog replaces any dialog reference held in baseDialog.
        baseDialog = BaseDialog(requireActivity()).apply {
            setTitle(resources.getString(R.string.error))
            setPositiveButton(R.string.okButton)
            setErrorMessage(errorMessage)
        }.create()
        baseDialog?.show()
    }

    // positiveAction is optional and handed to the positive button unchanged.
    internal fun showNoteDialog(noteMessage: String, positiveAction: (() -> Unit)? = null) {
        baseDialog = BaseDialog(requireActivity()).apply {
            setTitle(resources.getString(R.string.note))
            setMessage(noteMessage)
            setPositiveButton(R.string.okButton, positiveAction)
        }.create()
        baseDialog?.show()
    }

    private fun showDialogForRenaming(position: Int) {
        // The dialog is prefilled with the current name, and select-all-on-focus lets typing
        // replace it.
        val lessonDataModel: BYLessonDataModel = lessonListAdapter.lessons[position] as BYLessonDataModel
        baseDialog = EditTextDialog(requireActivity()).apply {
            setTitle(resources.getString(R.string.rename_title,
                resources.getString(R.string.lesson_dialog_header)))
            editText?.setText(lessonDataModel.name)
            editText?.setSelectAllOnFocus(true)
            mEditText = editText
            setNegativeButton(R.string.abortButton)
            setPositiveButton(R.string.rename_item)
        }.create()

        // The show listener gets the edit text and the lesson being renamed; no listener is set
        // when the dialog has no edit text.
        mEditText?.let { editText ->
            baseDialog?.setShowListenerForEditText(editText,
                RenameDialogShowListener(mEditText, this, lessonDataModel))
        }
        baseDialog?.show()
    }

    private fun showDialogForCreating() {
        // Builds the same kind of dialog as renaming but empty; a CreateDialogShowListener is
        // attached instead.
        baseDialog = EditTextDialog(requireActivity()).apply {
            setTitle(resources.getString(R.string.catalog_new_lesson))
            editText?.requestFocus()
            mEditText = editText
            setNegativeButton(R.string.abortButton)
            setPositiveButton(R.string.save)
        }.create()
        //show keyboard if dialog is shown
        mEditText?.let { editText ->
            baseDialog?.setShowListenerForEditText(editText,
                CreateDialogShowListener(mEditText, this))
        }
        baseDialog?.show()
    }

    private fun showDialogForConfirmDelete(actionMode: ActionMode?, selectedLessons: List<BYLessonDataModel>) {
        baseDialog = BaseDialog(requireActivity()).apply {
            // The lesson count in the title comes from the adapter's selection and is passed both
            // as the plural quantity and as format arguments.
            setTitle(resources.getString(R.string.confirm_delete_selected, resources.getQuantityString(R.plurals.lessons,lessonListAdapter.selectedLessons.size, lessonListAdapter.selectedLessons.size, lessonListAdapter.selectedLessons.size)))
            setNegativeButton(R.string.abortButton)
            setPositiveButton(R.string.delete) {
                // Removes the list handed in, then finishes the mode, which runs
                // onDestroyActionMode and clears the selection markers.
                mViewModel.removeList(selectedLessons)
                actionMode?.finish()
            }
        }.create()
        baseDialog?.show()
    }

    private fun showStatistics() {
        // The value named lessonId is the category id from the arguments, passed to the statistics
        // screen with the category's name.
        val lessonId: Long? = arguments?.let { LessonFragmentArgs.fromBundle(it).categoryId }
        val categoryName: String? = arguments?.let { LessonFragmentArgs.fromBundle(it).fragmentName }
        BYStatisticsActivity.openStatistics(requireActivity(), lessonId, null, categoryName)
    }

    private fun goToSubLessonsFilecards(lessonId: Long, lessonName: String, lessonCount: Int,
                                        filecardCount: Int, isChanged: Boolean, lessonCloudId: Long) {
        arguments?.let {
            val categoryId = LessonFragmentArgs.fromBundle(it).categoryId
            val isExam = LessonFragmentArgs.fromBundle(it).isExam
            val isCommercial = LessonFragmentArgs.fromBundle(it).isCommercial
            // Forwards behaveLikeACategory and the category, exam and commercial values from this
            // fragment's arguments, together with the clicked lesson's data.
            val action = LessonFragmentDirections.actionGoToSubFileCard(
                LessonFragmentArgs.fromBundle(it).behaveLikeACategory,
                lessonId,
                lessonName,
                lessonCount,
                filecardCount,
                isChanged,
                lessonCloudId,
                categoryId,
                isExam,
                isCommercial
            )
            findNavController().navigate(action)
        }
    }

    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.menu_catalog_delete_action_mode -> {
                val selectedLessons = lessonListAdapter.selectedLessons
                // Deleting with nothing selected just ends the mode without a dialog.
                if (selectedLessons.isEmpty()) {
                    mode?.finish()
                    return true
                } else {
                    showDialogForConfirmDelete(mode, lessonListAdapter.selectedLessons)
                }
            }
            R.id.menu_catalog_select_all_action_mode -> {
                val menuItem = item
                val totalLessons = lessonListAdapter.lessons.size
                val selectedLessonsCount = lessonListAdapter.selectedLessons.size
                // The checked state is first brought in line with the real counts: all selected
                // marks it checked, and none selected marks it unchecked.
                if (totalLessons == selectedLessonsCount && !menuItem.isChecked) {
                    menuItem.isChecked = true
                } else if (selectedLessonsCount == 0 && menuItem.isChecked) {
                    menuItem.isChecked = false
                }
                // A checked item means select all was last applied, so this branch deselects
                // everything. For example, with 5 of 5 lessons picked by hand, the item becomes
                // checked above and this branch clears all 5.
                if (menuItem.isChecked) {
                    lessonListAdapter.lessons.filterIsInstance<BYLessonDataModel>()
                        .forEach { it.onActionModeSelected = false }
                    lessonListAdapter.selectedLessons.clear()
                    actionModeSelectedSize(lessonListAdapter.selectedLessons.size)
                    lessonListAdapter.notifyDataSetChanged()
                    menuItem.isChecked = false
                } else if (!menuItem.isChecked) {
                    // An unchecked item selects every lesson row, rebuilding selectedLessons from
                    // the current list so no entry appears twice.
                    lessonListAdapter.lessons.filterIsInstance<BYLessonDataModel>()
                        .forEach { it.onActionModeSelected = true }
                    lessonListAdapter.selectedLessons.clear()
                    lessonListAdapter.selectedLessons.addAll(lessonListAdapter.lessons.filterIsInstance<BYLessonDataModel>())
                    actionModeSelectedSize(lessonListAdapter.selectedLessons.size)
                    lessonListAdapter.notifyDataSetChanged()
                    menuItem.isChecked = true
                }
            }
        }
        // The select-all and non-empty delete paths fall through to this false return.
        return false
    }

    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        mode?.menuInflater?.inflate(R.menu.menu_catalog_delete, menu)
        // Clearing the selection and setting the shared flag make rows enter selection mode; the
        // flag is shared with CategoryListAdapter.
        lessonListAdapter.notifyDataSetChanged()
        lessonListAdapter.selectedLessons.clear()
        CategoryListAdapter.Flags.setMultiSelectionEnabled(true)
        return true
    }

    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        // Keeps the delete action out of the overflow menu.
        menu?.findItem(R.id.menu_catalog_delete_action_mode)?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        mode?.title = resources.getString(R.string.delete)
        return true
    }

    override fun onDestroyActionMode(mode: ActionMode?) {
        // Selection markers are reset on every row and the shared flag is turned off;
        // selectedLessons itself is cleared when the next mode starts.
        lessonListAdapter.lessons.filterIsInstance<BYLessonDataModel>().forEach { it.onActionModeSelected = false }
        lessonListAdapter.notifyDataSetChanged()
        actionMode?.subtitle = null
        CategoryListAdapter.Flags.setMultiSelectionEnabled(false)
        actionMode = null
    }

    override fun onClickActionMode(index: Int) {
        // Selection toggling for a tapped row is handled by the adapter.
        lessonListAdapter.onClickActionMode(index)
    }

    override fun onClickMultimediaLesson(lesson: BYLessonDataModel) {
        openMultimediaLesson(lesson)
    }

    private fun openMultimediaLesson(lesson: BYLessonDataModel) {
        // Chooses the viewer by media type; a lesson without media, or with any other type, gets
        // the not-supported note.
        val lessonMediaType = lesson.media?.type
        if (lessonMediaType == MultimediaType.EPUB.value) {
            BYEpubActivity.startEpub(lesson.lessonId, requireContext())
        } else if (lessonMediaType == MultimediaType.VIDEO.value) {
            BYMediaPlayActivity.startMediaActivity(requireContext(),
                lesson.mediaName,
                lesson.media?.cloudId
            )
        } else if (lessonMediaType == MultimediaType.ATTACHMENT.value) {
            startAttachment(this, lesson.media)
        } else {
            baseDialog = BaseDialog(requireActivity()).apply {
                setTitle(resources.getString(R.string.note))
                setMessage(resources.getString(R.string.error_not_supporting_mediatype))
                setPositiveButton(R.string.okButton)
            }.create()
            baseDialog?.show()
        }
    }

    private fun startTourGuideWithDelay() {
        if (shouldShowTourGuide()) {
            // Runs in the fragment's lifecycleScope on the main thread, so a pending tour is
            // cancelled if the fragment is destroyed during the delay.
            lifecycleScope.launch(Dispatchers.Main) {
                delay(TOUR_GUIDE_DELAY)
                BYTourGuide.getInstance().startLessonListTour(this@LessonFragment)
            }
        }
    }

    private fun shouldShowTourGuide(): Boolean {
        val prefs = MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE)
        // A missing preference counts as true, so the tour can show on first launch if the build
        // enables it.
        val intro = prefs.getBoolean("introTourRunning", true)
        return BuildConfig.SHOW_INTRO_TOUR && intro
    }

    override fun onFinishTourGuideStep(): Boolean {
        // Simulates a tap on the row at adapter position 0, which is the join-learn-group row when
        // that adapter is present; it returns false if that row is not laid out yet.
        val viewHolder = binding.lessonListView.findViewHolderForAdapterPosition(0)
        viewHolder?.itemView?.let {
            it.performClick()
            return true
        }
        return false
    }

    override fun onClickJoinLearnGroup(joinCode: String) {
        // Anonymous users are offered registration, with an extra marking the change from
        // anonymous to regular; other users have the view model look up the group name for the
        // code.
        if (isAnonymous) {
            AlertDialog.Builder(requireActivity())
                .setTitle(R.string.register)
                .setMessage(R.string.learn_group_needs_registration)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    val intent = Intent(MeltaVex2.applicationContext, BYRegisterActivity::class.java)
                    intent.putExtra("anonymous_to_regular_registration", true)
                    startActivity(intent)
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        } else {
            mViewModel.getLearnGroupName(joinCode)
        }
    }

    override fun onClickHelpButton() {
        val message = getString(R.string.hint_to_get_join_code)
        showNoteDialog(message)
    }

    companion object {
        /**
         * Used by delay, so the value is in milliseconds: the tour starts half a second after
         * loading ends.
         */
        private var TOUR_GUIDE_DELAY = 500.toLong()
    }
}
