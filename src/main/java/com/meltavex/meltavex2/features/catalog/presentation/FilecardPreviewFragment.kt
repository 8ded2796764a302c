/*
 * Shows a swipeable pager of file card previews whose list, selected page, enabled features and
 * tour-guide trigger all come from the activity-scoped ShareViewModel. When the card list changes,
 * the tab strip and the floating edit button are updated, as are the favourite icon and the delete
 * and edit menu items. The options menu is enabled only while the host's sliding pane is open, and
 * the fragment learns this through listeners it adds in onResume and removes in onPause. Menu
 * actions always act on the card at the pager's current item. The five launch values are written
 * to the saved state and read back in onViewCreated.
 */
package com.meltavex.meltavex2.features.catalog.presentation

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.slidingpanelayout.widget.SlidingPaneLayout
import androidx.viewpager2.widget.ViewPager2
import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.BuildConfig
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.databinding.FragmentFilecardPreviewBinding
import com.meltavex.meltavex2.features.catalog.core.data.category.CategoryType
import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYClozeCardDataModel
import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYFilecardDataModel
import com.meltavex.meltavex2.features.catalog.framework.PreviewTextScaleMessageEvent
import com.meltavex.meltavex2.features.catalog.framework.ShareViewModel
import com.meltavex.meltavex2.features.catalog.framework.invalidateOptionsMenu
import com.meltavex.meltavex2.features.catalog.framework.setTitleToActionBar
import com.meltavex.meltavex2.intro.BYTourGuide
import com.meltavex.meltavex2.model.BYFeatureType
import com.meltavex.meltavex2.ui.filecards.BYAbstractWebViewFormActivity
import com.meltavex.meltavex2.ui.util.TwoPaneOnBackPressedCallback
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Values passed here are lost when the system recreates the fragment, because it then uses the
 * no-argument constructor and all defaults apply. Only the saved state or the arguments bundle read
 * in onViewCreated can then restore them.
 */
class FilecardPreviewFragment(
    private var mFilecardId: Long = 0,
    private var mFkLessonId: Long = 0,
    private var mIsExam: Boolean = false,
    private var mIsCommercial: Boolean = false,
    private var mTitle: String = "null",
) : Fragment(),
    BYTourGuide.Callback,
    SlidingPaneLayout.PanelSlideListener,
    TwoPaneOnBackPressedCallback.PanelSlideOrientationListener {

    /**
     * Set only by the features observer, and false until a non-empty feature list arrives; it
     * decides whether COMMERCIAL cards can be edited or deleted.
     */
    private var hasOwnContentInCommercialFeature = false
    /**
     * Kept from onCreateOptionsMenu so page changes can later refresh icons and visibility; it
     * stays null until the menu is first built.
     */
    private var mMenu: Menu? = null
    private lateinit var binding: FragmentFilecardPreviewBinding
    private val filecardListAdapter: FilecardPreviewAdapter = FilecardPreviewAdapter()
    /**
     * Detached before each non-empty list is submitted and attached again once the diff commits,
     * so the tabs are rebuilt for the new page count.
     */
    private var tabLayoutMediator: TabLayoutMediator? = null
    private val shareViewModel: ShareViewModel by activityViewModels()

    /**
     * Uses the same keys that onViewCreated reads, and there a saved state wins over the arguments
     * bundle.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putLong(FILECARD_ID, mFilecardId)
        outState.putLong(FK_LESSON_ID, mFkLessonId)
        outState.putBoolean(IS_EXAM, mIsExam)
        outState.putBoolean(IS_COMMERCIAL, mIsCommercial)
        outState.putString(TITLE, mTitle)
        super.onSaveInstanceState(outState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The lifecycleOwner is set so that layout binding expressions on shareViewModel LiveData
        // update while the fragment is alive.
        binding = FragmentFilecardPreviewBinding.inflate(inflater, container, false).apply {
            lifecycleOwner = this@FilecardPreviewFragment
            shareViewModel = this@FilecardPreviewFragment.shareViewModel
            viewPagerFilecardPreview.adapter = filecardListAdapter
        }
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The menu is enabled later, by an opened pane or by updateUIForCard while the pane is
        // open.
        setHasOptionsMenu(false) // no ActionBar options at start
    }

    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater
    ) {
        inflater.inflate(R.menu.filecard_preview_menu, menu)
        setMenuItemVisibility(menu)
        mMenu = menu
        setFavouriteIconState()
    }

    /**
     * When the menu also holds delete_sublesson, the filecard delete item is removed so that only
     * one delete entry stays. With no card at the current page, edit and delete keep their
     * inflated visibility. Statistics is shown only when the pane is not slideable.
     */
    private fun setMenuItemVisibility(menu: Menu) {
        if (menu.findItem(R.id.delete_sublesson) != null) {
            menu.removeItem(R.id.delete_filecard_item)
        }

        val pos = binding.viewPagerFilecardPreview.currentItem
        filecardListAdapter.currentList.getOrNull(pos)?.also { fileCard ->
            menu.findItem(R.id.delete_filecard_item)?.apply {
                isVisible = filecardIsDeletable(fileCard)
            }
            menu.findItem(R.id.edit_filecard_item)?.apply {
                isVisible = filecardIsEditable(fileCard)
            }
        }
        menu.findItem(R.id.statistics).isVisible =
            !(requireActivity() as BYCatalogActivity).binding.slidingPaneLayout.isSlideable
    }

    /**
     * Home returns false so the press is not handled here. Each card action returns true even when
     * no card exists at the current page.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        android.R.id.home -> false
        R.id.delete_filecard_item -> {
            val pos = binding.viewPagerFilecardPreview.currentItem
            val filecard = filecardListAdapter.currentList.getOrNull(pos)
            if (filecard != null) {
                shareViewModel.hideFilecard(filecard)
                shareViewModel.removeFilecard(filecard)
            }
            true
        }
        R.id.edit_filecard_item -> {
            val pos = binding.viewPagerFilecardPreview.currentItem
            val filecard = filecardListAdapter.currentList.getOrNull(pos)
            if (filecard != null) {
                startEditor(filecard)
            }
            true
        }
        R.id.favourite_menu_catalog -> {
            val pos = binding.viewPagerFilecardPreview.currentItem
            val filecard = filecardListAdapter.currentList.getOrNull(pos)
            if (filecard != null) {
                // Flips the flag on the adapter's own object, updates the icon at once and then
                // hands the changed card to the view model.
                filecard.isFavourite = !filecard.isFavourite
                toggleFavouriteIcon(item, filecard.isFavourite)
                shareViewModel.setFavourite(filecard)
            }
            true
        }
        R.id.text_scale_catalog -> {
            // Posts to the default EventBus, so any subscriber registered elsewhere receives the
            // text scale request.
            EventBus.getDefault().post(PreviewTextScaleMessageEvent())
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    private fun toggleFavouriteIcon(menuItem: MenuItem, isFavourite: Boolean) {
        menuItem.setIcon(
            if (isFavourite) R.drawable.ic_menu_star_filled
            else R.drawable.ic_menu_star
        )
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        (savedInstanceState ?: arguments)?.let {
            // A saved state takes priority over arguments, and with neither bundle the constructor
            // values remain.
            mFilecardId = it.getLong(FILECARD_ID)
            mFkLessonId = it.getLong(FK_LESSON_ID)
            mIsExam = it.getBoolean(IS_EXAM)
            mIsCommercial = it.getBoolean(IS_COMMERCIAL)
            // A missing TITLE key gives null, and toString turns it into "null", so the check
            // below skips setting the title. newInstance's default "" is not "null", so an empty
            // title is still set.
            mTitle = it.getString(TITLE).toString()
        }
        if (mTitle != "null") {
            setTitleToActionBar(mTitle)
        }

        setRegisterOnPageChangeCallback()
        observeViewModel()
        // The empty configure lambda creates one tab per pager page and sets no text or icon on
        // it.
        tabLayoutMediator = TabLayoutMediator(
            binding.tabLayout,
            binding.viewPagerFilecardPreview
        ) { _, _ -> }
            .also {
                it.attach()
            }
    }

    private fun observeViewModel() {
        // Both branches finish their UI work in the submitList commit callback, so it runs against
        // the list the adapter has just applied.
        shareViewModel.filecards.observe(viewLifecycleOwner) {
            if (it.isNullOrEmpty()) {
                filecardListAdapter.submitList(emptyList()) {
                    updateUIForEmptyState()
                }
            } else {
                tabLayoutMediator?.detach()
                filecardListAdapter.submitList(it) {
                    tabLayoutMediator?.attach()
                    // Reads the current item from the new list, so the menu and FAB match the page
                    // shown after the diff.
                    updateUIForCard(it.getOrNull(binding.viewPagerFilecardPreview.currentItem))
                }
            }
        }

        shareViewModel.selectedPos.observe(viewLifecycleOwner) {
            // The pair is (page, smoothScroll). A null value jumps to page 0 without animation.
            binding.viewPagerFilecardPreview.setCurrentItem(it?.first ?: 0, it?.second ?: false)
        }

        shareViewModel.features.observe(viewLifecycleOwner) {
            // An empty or null feature list is ignored, so the flag keeps its last value.
            // Invalidating re-runs onCreateOptionsMenu, which applies the new flag to item
            // visibility.
            if (!it.isNullOrEmpty()) {
                hasOwnContentInCommercialFeature =
                    it.contains(BYFeatureType.OWN_CONTENT_IN_COMMERCIAL.value)
                invalidateOptionsMenu()
            }
        }

        shareViewModel.showTourGuide.observe(viewLifecycleOwner) {
            // The tour is started through consume on the emitted value, not called directly.
            it.consume { startTourGuideWithDelay() }
        }
    }

    /**
     * Closes the pane, turns the menu off and hides the FAB once the list is empty.
     */
    private fun updateUIForEmptyState() {
        (requireActivity() as BYCatalogActivity).binding.slidingPaneLayout.close()
        setHasOptionsMenu(false)
        binding.floatingActionButtonPreview.hide()
    }

    /**
     * Takes Any? so that setFabButton can decide by type; the menu is enabled exactly when the
     * pane is open.
     */
    private fun updateUIForCard(filecard: Any?) {
        setFavouriteIconState()
        setFabButton(filecard)
        mMenu?.also { setMenuItemVisibility(it) }
        setHasOptionsMenu((requireActivity() as BYCatalogActivity).binding.slidingPaneLayout.isOpen)
    }

    private fun setRegisterOnPageChangeCallback() {
        binding.viewPagerFilecardPreview.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Positions outside the adapter's current list are skipped. For a valid page it
                // posts (position, pane open), and the selectedPos observer uses the second value
                // as the smooth-scroll flag.
                if (position in 0 until filecardListAdapter.currentList.size) {
                    val filecard = filecardListAdapter.currentList.getOrNull(position)
                    updateUIForCard(filecard)
                    val slidingPaneLayout =
                        (requireActivity() as BYCatalogActivity).binding.slidingPaneLayout
                    shareViewModel.selectedPos.postValue(
                        Pair(
                            position,
                            slidingPaneLayout.isOpen
                        )
                    )
                }
            }
        })
    }

    /**
     * Does nothing until the menu exists and a card sits at the current page.
     */
    private fun setFavouriteIconState() {
        val pos = binding.viewPagerFilecardPreview.currentItem
        val filecard = filecardListAdapter.currentList.getOrNull(pos)
        if (filecard != null) {
            val favouriteIcon = if (filecard.isFavourite) R.drawable.ic_menu_star_filled
            else R.drawable.ic_menu_star
            mMenu?.findItem(R.id.favourite_menu_catalog)?.setIcon(favouriteIcon)
        }
    }

    /**
     * The FAB is shown only for an editable BYFilecardDataModel. Each call rebinds the click
     * listener to the current card, replacing the last one.
     */
    private fun setFabButton(filecard: Any?) {
        if (filecard !is BYFilecardDataModel || !filecardIsEditable(filecard)) {
            binding.floatingActionButtonPreview.hide()
        } else {
            setFabButtonClickListener(filecard)
        }
    }

    private fun setFabButtonClickListener(filecard: BYFilecardDataModel) {
        binding.floatingActionButtonPreview.show()
        binding.floatingActionButtonPreview.setOnClickListener {
            startEditor(filecard)
        }
    }

    private fun startEditor(filecard: BYFilecardDataModel) {
        activity?.also {
            startActivity(BYAbstractWebViewFormActivity.getEditorIntent(it, filecard))
        }
    }

    /**
     * Example: a COMMERCIAL card with the feature on and isShared false is editable, but the same
     * card with isShared true is not. Cloze cards are never editable, yet filecardIsDeletable
     * still lets them be deleted.
     */
    private fun filecardIsEditable(fileCard: BYFilecardDataModel) =
        fileCard !is BYClozeCardDataModel &&
            fileCard.categoryType != CategoryType.EXAM &&
            (fileCard.categoryType != CategoryType.COMMERCIAL || (hasOwnContentInCommercialFeature && !fileCard.isShared))

    private fun filecardIsDeletable(fileCard: BYFilecardDataModel) =
        fileCard.categoryType != CategoryType.EXAM &&
            (fileCard.categoryType != CategoryType.COMMERCIAL || (hasOwnContentInCommercialFeature && !fileCard.isShared))

    /**
     * The `as` cast throws ClassCastException if the host is not BYCatalogActivity. Each listener
     * added here is removed again in onPause.
     */
    override fun onResume() {
        super.onResume()
        (activity as BYCatalogActivity).apply {
            callback.addOnOrientationListener(this@FilecardPreviewFragment)
            binding.slidingPaneLayout.addPanelSlideListener(this@FilecardPreviewFragment)
        }
    }

    override fun onPause() {
        super.onPause()
        // Audio of the visible card is paused before the listeners are taken off.
        pauseAudio()
        (activity as BYCatalogActivity).apply {
            callback.removeOnOrientationListener(this@FilecardPreviewFragment)
            binding.slidingPaneLayout.removePanelSlideListener(this@FilecardPreviewFragment)
        }
    }

    override fun onPanelOpened(panel: View) {
        setHasOptionsMenu(true)
    }

    /**
     * Closing the pane turns the menu off and pauses the visible card's audio.
     */
    override fun onPanelClosed(panel: View) {
        setHasOptionsMenu(false)
        pauseAudio()
    }

    override fun onPanelSlide(panel: View, slideOffset: Float) {
    }

    /**
     * Finds the PreviewWebView inside the pager whose tag equals the current card's filecardId.
     */
    private fun pauseAudio() {
        filecardListAdapter.currentList.getOrNull(binding.viewPagerFilecardPreview.currentItem)
            ?.also { card ->
                binding.viewPagerFilecardPreview.findViewWithTag<PreviewWebView>(card.filecardId)
                    .pauseAudio()
            }
    }

    override fun onOrientationChanged(isOpen: Boolean, isSlideable: Boolean) {
        // The menu is enabled only when the pane is open and there is at least one card.
        setHasOptionsMenu(isOpen && filecardListAdapter.currentList.isNotEmpty())
    }

    /**
     * The 500 ms wait runs in lifecycleScope on the main dispatcher, so it is cancelled if the
     * fragment is destroyed first.
     */
    fun startTourGuideWithDelay() {
        if (shouldShowTourGuide()) {
            lifecycleScope.launch(Dispatchers.Main) {
                delay(500)
                BYTourGuide.getInstance().startFilecardPreviewTour(this@FilecardPreviewFragment)
            }
        }
    }

    private fun shouldShowTourGuide(): Boolean {
        // Reads introTourRunning from prefs named after the package, and it counts as true when
        // the key is absent. The tour needs both this flag and the build flag.
        val runOnNewVersionInit = MeltaVex2.applicationContext.getSharedPreferences(
            MeltaVex2.packageName,
            Context.MODE_PRIVATE,
        ).getBoolean("introTourRunning", true)
        return BuildConfig.SHOW_INTRO_TOUR && runOnNewVersionInit
    }

    /**
     * Returns false for every tour step.
     */
    override fun onFinishTourGuideStep(): Boolean {
        return false
    }

    companion object {

        /**
         * These keys are shared by the arguments bundle and the saved instance state.
         */
        const val FILECARD_ID = "filecardId"
        const val FK_LESSON_ID = "fkLessonId"
        const val IS_EXAM = "isExam"
        const val IS_COMMERCIAL = "isCommercial"
        const val TITLE = "TITLE"
        const val INDEX = "INDEX"

        /**
         * Values go both to the constructor and to the arguments bundle. Only the bundle copy
         * survives when the system recreates the fragment.
         */
        @JvmStatic
        fun newInstance(
            filecardId: Long = 0L,
            fkLessonId: Long = 0L,
            isExam: Boolean = false,
            isCommercial: Boolean = false,
            title: String = "",
        ) = FilecardPreviewFragment(filecardId, fkLessonId, isExam, isCommercial, title).apply {
            arguments = Bundle().apply {
                putLong(FILECARD_ID, filecardId)
                putLong(FK_LESSON_ID, fkLessonId)
                putBoolean(IS_EXAM, isExam)
                putBoolean(IS_COMMERCIAL, isCommercial)
                putString(TITLE, title)
            }
        }
    }
}
