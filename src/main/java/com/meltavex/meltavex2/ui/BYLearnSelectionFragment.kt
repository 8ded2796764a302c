/*
 * Lets the user pick which lessons of a category or root lesson to learn with one learn method,
 * shows how many cards that pick covers, and then hands off to the hosting activity to start
 * learning. onCreateView reads the method id and loads the spinner entries on the IO dispatcher.
 * initializeSpinner then resolves `category` and `subLessonForSpinner` and calls buildTreeView,
 * which loads the lesson tree and refreshes the button count. Tapping tree nodes edits
 * `selectedLessonIds`, and updateLearnSelection saves the change, resets the exam queue and
 * recounts. For the exam method, an exam queue saved in shared preferences is reused only while
 * the stored selection id, lastModified and root lesson id still match the current ones.
 */
package com.meltavex.meltavex2.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatSpinner
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.BuildConfig
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.cloud.BYSynchronizerService
import com.meltavex.meltavex2.logical.learnmethod.BYLearnController
import com.meltavex.meltavex2.logical.learnmethod.BYLearnMethodFactory.Method
import com.meltavex.meltavex2.model.BYCategory
import com.meltavex.meltavex2.model.BYContainerObject
import com.meltavex.meltavex2.model.BYFilecardRepresentation
import com.meltavex.meltavex2.model.BYLesson
import com.meltavex.meltavex2.model.BYLongTermMemory
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil
import com.meltavex.meltavex2.ui.preferences.BYSharedPreferences
import com.meltavex.meltavex2.ui.util.VerticalImageSpan
import com.meltavex.meltavex2.util.BYUtility
import com.google.android.material.snackbar.Snackbar
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tellh.com.recyclertreeview_lib.TreeNode
import tellh.com.recyclertreeview_lib.TreeViewAdapter

class BYLearnSelectionFragment : Fragment() {

  /**
   * Bound by ButterKnife in onCreateView, so these lateinit views must not be touched before the
   * view is created.
   */
  @BindView(R.id.recyclerView) lateinit var recyclerView: RecyclerView
  @BindView(R.id.learn_selection_progress_bar) lateinit var progressBar: ProgressBar
  @BindView(R.id.category_spinner) lateinit var spinner: AppCompatSpinner
  @BindView(R.id.btn_start_learning) lateinit var startLearning: Button

  /**
   * Stays 0 until onCreateView reads it from the arguments; it is compared against Method.EXAM.id
   * and Method.LONG_TERM_MEMORY.id throughout.
   */
  private var learnMethodId = 0

  private lateinit var bySharedPreferences: BYSharedPreferences
  private lateinit var bySharedPreferencesUtil: SharedPreferencesUtil

  private var currentLevel = 0

  /**
   * Set on every pause so the next onResume rebuilds the tree, reloading each lesson's lastResult
   * after the user returns from learning.
   */
  private var reloadPercentages = false

  /**
   * Root lesson chosen in the spinner when the spinner lists lessons rather than categories; null
   * means no root lesson, stored as -1L for the exam root lesson id.
   */
  private var subLessonForSpinner: BYLesson? = null
  /**
   * Lives only in this fragment instance; it is passed to the learn controller and to the card
   * count queries.
   */
  private var favouriteModeActivated = false

  private var category: BYCategory? = null
  /**
   * Ids of the lessons ticked in the tree. loadTreeNode replaces it with the stored selection,
   * addOrRemoveLessonId keeps it free of duplicates, and updateLearnSelection writes it into the
   * learn selection.
   */
  private var selectedLessonIds = mutableListOf<Long>()
  /**
   * Spinner entries: either all non-empty categories, or a single root container, or the lessons
   * under that root (see updateCategoriesOrLessons).
   */
  var categoriesOrLessons: List<BYContainerObject> = mutableListOf()

  private lateinit var adapter: TreeViewAdapter

  /**
   * Registered only between onResume and onPause, so broadcasts sent while paused are not received
   * here.
   */
  private val receiver: BroadcastReceiver = BYLearnSelectionActivityBroadcastReceiver()

  override fun onPause() {
    super.onPause()
    context?.let {
      LocalBroadcastManager.getInstance(it).unregisterReceiver(receiver)
    }
    reloadPercentages = true
  }

  /**
   * The first resume does not rebuild, because reloadPercentages is still false; the first build
   * comes from initializeSpinner instead.
   */
  override fun onResume() {
    super.onResume()
    context?.let {
      LocalBroadcastManager.getInstance(it).registerReceiver(
              receiver, IntentFilter("updateBroadcast"))
    }
    if (reloadPercentages) {
      buildTreeView()
      reloadPercentages = false
    }
  }

  override fun onCreateView(
          inflater: LayoutInflater,
          container: ViewGroup?,
          savedInstanceState: Bundle?
  ): View = inflater.inflate(R.layout.fragment_learn_selection, container, false).apply {
    ButterKnife.bind(this@BYLearnSelectionFragment, this)
    setHasOptionsMenu(true)
    arguments?.let {
      // The fragment must be created through newInstance; without the argument the cast to Int
      // fails.
      learnMethodId = it.getSerializable(INTENT_PAYLOAD_LEARNMETHOD_ID) as Int
    }
    bySharedPreferencesUtil = SharedPreferencesUtil(this@BYLearnSelectionFragment.context)
    bySharedPreferences = BYSharedPreferences(this@BYLearnSelectionFragment.context)
    // Loading runs on the IO dispatcher. After withContext returns, the code is back on the main
    // thread to fill the spinner. The adapter must be set before initializeSpinner calls
    // setSelection, and the selection listener is attached only after that initial selection.
    lifecycleScope.launch {
      withContext(Dispatchers.IO) {
        updateCategoriesOrLessons()
      }
      spinner.adapter = ArrayAdapter(requireContext(), R.layout.categories_spinner_item, categoriesOrLessons).apply { setDropDownViewResource(R.layout.categories_spinner_item_dropdown) }
      initializeSpinner()
      spinner.onItemSelectedListener = OnSpinnerSelectedListener()
    }
  }

  /**
   * Blocking DAO work, called from the IO dispatcher. It starts from all non-empty categories and
   * narrows the list to a root container only when BYUtility.jumpIntoLesson(false) is true and a
   * root container loads.
   */
  fun updateCategoriesOrLessons() {
    categoriesOrLessons = MeltaVex2.dataManager().categoryDAO.loadNotEmptyCategories()
    if (BYUtility.jumpIntoLesson(false)) {
      BYUtility.loadRootContainerObject(false)?.let { subContainer ->
        updateCategoriesOrLessons(subContainer)
      }
    }
  }

  /**
   * The spinner shows only the root when at least one lesson under it has cards, and otherwise the
   * lessons themselves. Example: a category with three lessons where one holds 5 cards gives
   * [root]; if all three hold 0 cards, the three lessons are listed. Any other container type
   * gives an empty list, and initializeSpinner then returns early.
   */
  private fun updateCategoriesOrLessons(rootContainer: BYContainerObject) {
    val lessons: List<BYLesson>
    when (rootContainer) {
      is BYLesson -> {
        lessons = MeltaVex2.dataManager().lessonDAO.loadNotEmptyLessons(rootContainer.lessonId, false)
      }
      is BYCategory -> {
        lessons = MeltaVex2.dataManager().lessonDAO.loadNotEmptyLessons(rootContainer, false, true)
      }
      else -> {
        lessons = listOf()
      }
    }

    //if no filecards all parents will be empty and show up in spinner
    val notEmptyLesson = lessons.find { lesson -> MeltaVex2.dataManager().lessonDAOKt.getFilecardCount(lesson.lessonId, false) > 0 }

    categoriesOrLessons = if (notEmptyLesson != null) {
      listOf(rootContainer)
    } else {
      lessons
    }
  }

  /**
   * Each checkable item mirrors stored state. Favourite comes from the in-memory flag, crib is
   * checked when "always_show_crib" is 1, and twisted is checked when "twist_question_answer" is
   * 0. onOptionsItemSelected writes these values back with the same mapping.
   */
  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    super.onCreateOptionsMenu(menu, inflater)
    inflater.inflate(R.menu.menu_learnselection, menu)

    val menuItem = menu.findItem(R.id.menu_favourite)
    initializeMenuItem(menuItem, favouriteModeActivated)

    // set show crib mode
    val settingShowCribValue = MeltaVex2.dataManager().settingsDAO.loadIntegerValue(
      "always_show_crib"
    )
    val showCribItem = menu.findItem(R.id.menu_always_show_crib)
    initializeMenuItem(showCribItem, settingShowCribValue != null && settingShowCribValue == 1)

    // set twist mode
    val settingTwistValue = MeltaVex2.dataManager().settingsDAO.loadIntegerValue(
      "twist_question_answer"
    )
    val twistedItem = menu.findItem(R.id.menu_learning_twisted)
    initializeMenuItem(twistedItem, settingTwistValue != null && settingTwistValue == 0)

    // remove logo
    menu.removeItem(R.id.menu_logo_image)

  }

  /**
   * Every item gets an empty View as a collapsible action view. The favourite item's title gets
   * the star icon in place of its '@' character.
   */
  private fun initializeMenuItem(menuItem: MenuItem, isChecked: Boolean) {
    menuItem.also {
      it.isChecked = isChecked
      it.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
      it.actionView = View(context)
      if(menuItem.itemId==R.id.menu_favourite){
        val text = getString(R.string.favourite_span)
        it.title = getSpannableStringFavourite(text, R.color.fav_icon)
      }
      // returning false keeps the empty action view from expanding or collapsing
      it.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
        override fun onMenuItemActionExpand(item: MenuItem): Boolean = false
        override fun onMenuItemActionCollapse(item: MenuItem): Boolean = false
      })
    }
  }

  /**
   * Covers the character at the first '@' in `text` with the star drawable, tinted by `color`
   * using MULTIPLY. The icon is `size` pixels square when a size is given, and at its intrinsic
   * size otherwise. If the drawable cannot be loaded, the plain text is returned without an icon.
   */
  private fun getSpannableStringFavourite(text: String, color: Int, size: Int? = null): SpannableString {
    val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_menu_star_filled)
    if (drawable != null) {
      drawable.setColorFilter(ContextCompat.getColor(requireContext(), color), PorterDuff.Mode.MULTIPLY)
      drawable.setBounds(0,0,size ?: drawable.intrinsicWidth,size ?: drawable.intrinsicHeight)
      val span = VerticalImageSpan(drawable)
      val index = text.indexOf('@')
      return SpannableString(text).apply {
        setSpan(span, index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
      }
    } else {
      return SpannableString(text)
    }
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    // The checked state is flipped before the switch, so each branch reads the new state. For
    // example, checking twisted stores 0, which onCreateOptionsMenu reads back as checked.
    item.isChecked = !item.isChecked
    when (item.itemId) {
      R.id.menu_learning_twisted -> {
        MeltaVex2.dataManager().settingsDAO.saveValue(
          if (!item.isChecked) 1 else 0, "twist_question_answer"
        )
      }
      R.id.menu_always_show_crib -> {
        MeltaVex2.dataManager().settingsDAO.saveValue(
          if (item.isChecked) 1 else 0, "always_show_crib"
        )
      }
      R.id.menu_favourite -> {
        toggleFavouriteMode()
      }
    }
    return super.onOptionsItemSelected(item)
    }

  /**
   * For the exam method the saved queue was built with the previous favourite setting, so it is
   * discarded. The button is then recounted with the new flag.
   */
  private fun toggleFavouriteMode() {
    favouriteModeActivated = !favouriteModeActivated
    if (learnMethodId == Method.EXAM.id) {
      //reset exam queue to create all cards out of chosen category with or without favourite parameter
      bySharedPreferencesUtil.resetExamQueue()
    }
    updateButtonText()
  }


  /**
   * Checks run in this order: a category and a high enough level, a stored selection with lessons,
   * an exam queue cleanup, controller init, a check for zero cards, and finally either a continue
   * or start-over dialog or a direct start. Each failed check shows a dialog and returns.
   */
  @OnClick(R.id.btn_start_learning)
  fun startLearning() {
    val learnSelection = MeltaVex2.dataManager().learnSelectionDAO.loadLearnSelection(
            category, learnMethodId)

    if (category == null || currentLevel < BuildConfig.MINIMUM_LEARNSELECTION_LEVEL) {
      AlertDialog.Builder(requireContext())
              .setTitle(R.string.catalog_select_category_short)
              .setMessage(R.string.catalog_select_category_long)
              .setPositiveButton(android.R.string.ok, null).show()
      return
    } else if (learnSelection == null || learnSelection.lessonIds.isEmpty()) {
      AlertDialog.Builder(requireContext())
              .setTitle(R.string.catalog_learn_no_lessons_selected_short)
              .setMessage(R.string.chart_empty_learnselection)
              .setPositiveButton(android.R.string.ok, null).show()
      return
    }

    // A saved exam queue that no longer matches the current selection, timestamp or root lesson is
    // discarded before the controller is initialised.
    if (learnMethodId == Method.EXAM.id) {
      if (!checkForExistingExamQueue()) {
        bySharedPreferencesUtil.resetExamQueue()
      }
    }

    val controller = BYLearnController.getInstance()
    controller.initLearnController(category, learnMethodId,
            subLessonForSpinner, favouriteModeActivated)

    // Zero cards gets a different message for long-term-memory mode than for other modes.
    if (controller.initialNumberOfFilecards == 0) {
      if (controller.isLongTermMemoryMode) {
        AlertDialog.Builder(requireContext())
                .setTitle(R.string.catalog_learn_nothing_to_learn_short)
                .setMessage(R.string.catalog_learn_nothing_to_learn_long)
                .setPositiveButton(android.R.string.ok, null).show()
      } else {
        AlertDialog.Builder(requireContext())
                .setTitle(R.string.catalog_learn_nothing_to_learn_short)
                .setMessage(R.string.catalog_learn_no_cards_in_lesson)
                .setPositiveButton(android.R.string.ok, null).show()
      }
      return
    }

    // This check is always false for methods other than the exam, so those methods go straight to
    // the else branch.
    if (checkForExistingExamQueue()) {
      AlertDialog.Builder(requireContext())
              .setTitle(R.string.learnmethod_exam)
              .setMessage(R.string.exam_mode_dialog_start_over_or_continue)
              .setPositiveButton(R.string.dialog_continue) { _, _ ->
                (activity as BYLearnSelectionActivity?)?.startLearning(learnMethodId)
              }
              .setNegativeButton(R.string.exam_mode_start_over) { _, _ ->
                bySharedPreferencesUtil.resetExamQueue()

                // The controller is initialised again because the earlier init ran while the old
                // queue still existed.
                controller.initLearnController(category, learnMethodId,
                        subLessonForSpinner, favouriteModeActivated)

                (activity as BYLearnSelectionActivity?)?.startLearning(learnMethodId)
              }
              .show()
    } else {

      // Stores the root lesson id, or -1L without one, so that checkForExistingExamQueue can match
      // the queue to this root later.
      if (learnMethodId == Method.EXAM.id) {
        bySharedPreferences.setLearnSelectionRootLessonId(
                if (subLessonForSpinner == null) -1L else subLessonForSpinner!!.lessonId)
      }

      (activity as BYLearnSelectionActivity?)?.startLearning(learnMethodId)
    }
  }

  /**
   * The progress bar covers the load. loadTreeNode switches to IO itself, and the view updates
   * that follow run back on the main thread.
   */
  private fun buildTreeView() {
    showProgressBar()
    lifecycleScope.launch {
      val lessonNodes = loadTreeNode()
      updateLessonList(lessonNodes)
      updateButtonText()
      hideProgressBar()
    }
  }

  fun updateButtonText() {
    lifecycleScope.launch {
      val totalCount = countSelectedFilecards() //must be executed on background thread
      setButtonText(totalCount)
    }
  }

  /**
   * Three counting rules apply. For long-term memory, a card counts when it is in box 1 to 6 and
   * its next date falls before tomorrow's UTC midnight. For the exam with a matching saved queue,
   * the count is the queue length. Otherwise the cards are counted in the selected lessons, taken
   * from the root lesson's stored selection when a root lesson is set and from `selectedLessonIds`
   * otherwise.
   */
  private suspend fun countSelectedFilecards():Int = withContext(Dispatchers.IO){
    if (learnMethodId == Method.LONG_TERM_MEMORY.id) {
      val filecardRepresentations = MeltaVex2.dataManager().filecardLearnMethodDAO.loadFilecardRepresentations(
        category, learnMethodId, -1L, subLessonForSpinner, favouriteModeActivated)
      var numberOfFilecard = 0
      val ltm = BYLongTermMemory()
      for (representation: BYFilecardRepresentation? in filecardRepresentations) {
        if (representation != null) {
          // The representations are marked active in memory before the next date is computed; this
          // method does not save them.
          if (!representation.isActive) {
            representation.isActive = true
          }
          val box = representation.box.toInt()
          if (box in 1..6) {
            val targetDate = Date(ltm.calculateNextDayWithMillis(representation))
            val currentDate = BYUtility.getCurrentUTCMidnightDate()
            val nextDate = BYUtility.addDays(currentDate, 1)
            // after() is strict. Example: with today's UTC midnight D, nextDate is D+1. A target
            // of D at 12:00 counts, while a target of exactly D+1 at 00:00 does not.
            if (nextDate.after(targetDate)) {
              numberOfFilecard++
            }
          }
        }
      }
      return@withContext numberOfFilecard
    } else if (checkForExistingExamQueue()){
      return@withContext SharedPreferencesUtil(MeltaVex2.applicationContext).examQueue.size
    } else {
      // fetch id of all lessons in selectionChart
      var lessonIds: List<Long>
      if (subLessonForSpinner != null) {
        lessonIds = MeltaVex2.dataManager().statisticsOverviewDAO.loadLessonIdsInSelection(subLessonForSpinner, learnMethodId)
      } else {
        lessonIds = selectedLessonIds
      }
      val totalCount = MeltaVex2.dataManager().statisticsOverviewDAO.countCardsInLessons(lessonIds, learnMethodId,favouriteModeActivated).toInt()
      return@withContext totalCount
    }
  }

  /**
   * This can run after an asynchronous count, so it does nothing once the fragment is detached.
   * The four plural texts cover favourite on or off combined with a matching exam queue present or
   * absent. The favourite texts show the star via their '@'.
   */
  fun setButtonText(cardCount:Int){
    if (isAdded && activity != null) {
      if(favouriteModeActivated) {
        val text = if (checkForExistingExamQueue()) {
          resources.getQuantityString(
            R.plurals.start_learning_fav_span_exam,
            cardCount,
            cardCount
          )
        } else {
          resources.getQuantityString(R.plurals.start_learning_span_fav, cardCount, cardCount)
        }
        startLearning.setText(getSpannableStringFavourite(text, R.color.learnSelectionStartLearningButtonFavouriteIconColor))
      } else {
        startLearning.text = if (checkForExistingExamQueue()) {
          resources.getQuantityString(R.plurals.start_learning_span_exam, cardCount, cardCount)
        } else {
          resources.getQuantityString(R.plurals.start_learning_span, cardCount, cardCount)
        }
      }
    }
  }

  private fun showProgressBar() {
    progressBar.visibility = View.VISIBLE
    // INVISIBLE rather than GONE keeps the list's layout space while loading.
    recyclerView.visibility = View.INVISIBLE
  }

  private fun hideProgressBar() {
    progressBar.visibility = View.GONE
    recyclerView.visibility = View.VISIBLE
  }

  /**
   * The adapter gets the placeholder root's children, so the root itself is never shown as a row.
   * The adapter is replaced on each rebuild, and onTreeNodeListener uses whichever adapter is
   * current.
   */
  private fun updateLessonList(root: TreeNode<BYLearnSelectionNode>) {
    adapter = TreeViewAdapter(root.childList, listOf(BYLearnSelectionNodeBinder()))
    adapter.setOnTreeNodeListener(onTreeNodeListener)
    recyclerView.layoutManager = LinearLayoutManager(activity)
    recyclerView.itemAnimator = null
    recyclerView.adapter = adapter
  }

  /**
   * Takes the nodes whose parentId is this node's lessonId and removes them from the pool before
   * recursing, so each node is attached only once. Example: starting at A with pool [B(parent A),
   * C(parent B), D(parent X)], B goes under A and C under B, and D stays in the pool.
   */
  fun buildSubTree(lessonNode: TreeNode<BYLearnSelectionNode>,
                   allLessons: MutableList<BYLearnSelectionNode>): TreeNode<BYLearnSelectionNode> {
    val subLessons = allLessons.filter { it.parentId == lessonNode.content.lessonId }
    allLessons.removeAll(subLessons)
    subLessons.forEach {
      lessonNode.addChild(buildSubTree(TreeNode<BYLearnSelectionNode>(it), allLessons))
    }
    return lessonNode
  }

  /**
   * Depth-first walk over the whole tree, expanding the ancestors of every selected node so that
   * node is visible.
   */
  fun expandSelectedNodes(children: List<TreeNode<*>>) {
    children.forEach {
      if (it.content is BYLearnSelectionNode && (it.content as BYLearnSelectionNode).selected) {
        expandParents(it)
      }
      it.childList?.let { it -> expandSelectedNodes(it) }
    }
  }

  /**
   * Runs on IO and reads the spinner's selected item from there. A selected lesson supplies its
   * sub-lessons; otherwise the current category supplies its lessons. The stored selection for the
   * category is reloaded into `selectedLessonIds`, and each lesson becomes a node carrying its
   * last result.
   */
  suspend fun loadTreeNode(): TreeNode<BYLearnSelectionNode> = withContext(Dispatchers.IO) {
    var rootTreeNode = TreeNode<BYLearnSelectionNode>(BYLearnSelectionNode(null, "", -1, false, 0))
    val lessonList = if (spinner.selectedItem is BYLesson) {
      MeltaVex2.dataManager().lessonDAO.loadNotEmptyLessons(spinner.selectedItem as BYLesson, false)
    } else {
      MeltaVex2.dataManager().lessonDAO.loadNotEmptyLessons(category, false, false)
    }
    selectedLessonIds = MeltaVex2.dataManager().statisticsOverviewDAO.loadLessonIdsInSelection(category, learnMethodId)
    var lessonNodes = mutableListOf<BYLearnSelectionNode>()
    // map lesson to tree node model
    lessonList.forEach { lesson ->
      val selected = selectedLessonIds.contains(lesson.lessonId)
      val lastResult = MeltaVex2.dataManager().statisticsOverviewDAO.loadSuccessOfLesson(learnMethodId.toLong(), lesson.lessonId)
      lessonNodes.add(BYLearnSelectionNode(context, lesson.name, lesson.lessonId, selected, lastResult, lesson.parentLessonId))
    }

    //get all root nodes
    var rootNodes = lessonNodes.filter { node ->
      val rootNode = !lessonList.any { lessonItem -> lessonItem.lessonId == node.parentId }
      rootNode
    }

    //use all other nodes that have not been used
    lessonNodes.removeAll(rootNodes)

    //build subtree for every root and their subtrees for the rest of the nodes
    rootNodes.forEach {
      rootTreeNode.addChild(buildSubTree(TreeNode<BYLearnSelectionNode>(it), lessonNodes))
    }
    expandSelectedNodes(rootTreeNode.childList)
    return@withContext rootTreeNode
  }

  /**
   * The return value decides whether the adapter also toggles the fold. Selecting a collapsed
   * parent returns false, so the parent expands as its selection is shown.
   */
  private val onTreeNodeListener: TreeViewAdapter.OnTreeNodeListener = object : TreeViewAdapter.OnTreeNodeListener {
    override fun onClick(treeNode: TreeNode<*>, viewHolder: RecyclerView.ViewHolder): Boolean {
      viewHolder as BYLearnSelectionNodeBinder.ViewHolder
      val lessonNode = treeNode.content as BYLearnSelectionNode
      var toggleFoldOnClick = lessonNode.toggleFoldOnClick

      //only toggle fold on click, if big click target is clicked
      if (lessonNode.toggleFoldOnClick) {
        // default event handler, will do the following code
        return false
      }

      // For a plain click, the selection is flipped, the row is redrawn and the id list is kept in
      // sync.
      lessonNode.selected = !lessonNode.selected
      viewHolder.toggleSelectionMode(lessonNode.selected)
      addOrRemoveLessonId(lessonNode.lessonId, lessonNode.selected)

      // Parent nodes offer, through a snackbar, to apply the same selection to every descendant.
      if (!treeNode.isLeaf) {
        if (lessonNode.selected && !treeNode.isExpand) {
          toggleFoldOnClick = true
        }
        val numberOfSublessons = treeNode.childList.size
        val text = resources.getQuantityString(R.plurals.apply_for_sublessons,
                numberOfSublessons, numberOfSublessons)
        val snackbar = Snackbar.make(activity!!.findViewById(R.id.constraintLayout), text, Snackbar.LENGTH_LONG)
        snackbar.setAction(getString(R.string.yes)) {
          //first expand the tree so the selection decoration is visible for the sub lessons
          if (lessonNode.selected xor treeNode.isExpand) {
            lessonNode.toggleFoldOnClick = true
            viewHolder.itemView.callOnClick()
            lessonNode.toggleFoldOnClick = false
          }
          //select all sub lessons
          selectSubLessons(treeNode, lessonNode.selected)
          adapter.notifyDataSetChanged()
          updateLearnSelection()
        }.show()
      }

      // The single toggle is saved at once; the snackbar action saves again after changing the
      // descendants.
      updateLearnSelection()
      return !toggleFoldOnClick
    }

    // The row's selection styling is updated with the new expand state.
    override fun onToggle(isExpand: Boolean, viewHolder: RecyclerView.ViewHolder) {
      (viewHolder as BYLearnSelectionNodeBinder.ViewHolder).toggleSelectionMode(isExpand)
    }
  }

  /**
   * Walks upward, expanding collapsed non-leaf parents, and stops at the root or at the first
   * parent that is already expanded.
   */
  fun expandParents(treeNode: TreeNode<*>){
    if (!treeNode.isRoot && !treeNode.parent.isExpand && !treeNode.parent.isLeaf) {
      treeNode.parent.toggle()
      expandParents(treeNode.parent)
    }
  }

  /**
   * Recursively sets every descendant to `select` and mirrors each one in `selectedLessonIds`.
   */
  private fun selectSubLessons(node: TreeNode<*>, select: Boolean) {
    val list = node.childList

    // only iterate treeNodes
    for (treeNode in list.filterIsInstance<TreeNode<*>>()) {

      // select in ui
      val lessonNode = treeNode.content as BYLearnSelectionNode?
      lessonNode?.let {
        it.selected = select
        addOrRemoveLessonId(it.lessonId, select)
      }
      //recursively select sub lessons
      if (!treeNode.isLeaf) {
        selectSubLessons(treeNode, select)
      }
    }
  }

  /**
   * Adding skips ids already present, and removing drops the id; together they keep each id in the
   * list at most once.
   */
  private fun addOrRemoveLessonId(lessonId: Long, addToList: Boolean) {
    if (addToList) {
      if (!selectedLessonIds.contains(lessonId)) {
        selectedLessonIds.add(lessonId)
      }
    } else {
      selectedLessonIds.remove(lessonId)
    }
  }

  /**
   * The new lastModified means a previously saved exam queue no longer matches in
   * checkForExistingExamQueue. The queue is also reset explicitly, even when no stored selection
   * exists for the category.
   */
  fun updateLearnSelection() {
    val learnSelection = MeltaVex2.dataManager().learnSelectionDAO.loadLearnSelection(
            category, learnMethodId)
    if (learnSelection != null) {
      // Mark learnSelection as changed
      learnSelection.changed = true
      learnSelection.lastModified = Date().time
      learnSelection.lessonIds = selectedLessonIds
      MeltaVex2.dataManager().learnSelectionDAO.updateLearnSelection(learnSelection)
      MeltaVex2.dataManager().statisticsOverviewDAO.updateInSelection()
    }

    bySharedPreferencesUtil.resetExamQueue()
    updateButtonText()
  }

  /**
   * Only the exam method can have a reusable queue. It counts as existing only when the stored
   * selection id, lastModified and root lesson id (-1L without a root lesson) all equal the
   * current ones and the queue is not empty.
   */
  private fun checkForExistingExamQueue(): Boolean {
    if (learnMethodId != Method.EXAM.id) {
      return false
    }
    val selection = MeltaVex2.dataManager().learnSelectionDAO.loadLearnSelection(
            category, learnMethodId)
    val selectionId = bySharedPreferences.learnSelectionId
    val lastModified = bySharedPreferences.learnSelectionLastModified
    val rootNodeId = bySharedPreferences.learnSelectionRootLessonId
    return selection.learnSelectionId == selectionId
            && selection.lastModified == lastModified
            && (if (subLessonForSpinner == null) -1L else subLessonForSpinner!!.lessonId) == rootNodeId
            && bySharedPreferencesUtil.examQueue.isNotEmpty()
  }

  /**
   * On "updateBroadcast" the spinner state is resolved again and the tree rebuilt, but not while
   * the synchronizer is syncing. The spinner entries themselves are not reloaded here.
   */
  inner class BYLearnSelectionActivityBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
      if (!BYSynchronizerService.isSyncing()) {
        initializeSpinner()
      }
    }
  }

  /**
   * Resolution order is the category extra, then the lesson extra, then the last learned category,
   * then the last learned lesson, and finally the first spinner entry. Extras are removed after
   * use, so a later call from the broadcast receiver does not apply them again. A single entry
   * hides the spinner.
   */
  fun initializeSpinner() {
    val intent = requireActivity().intent

    if (categoriesOrLessons.isEmpty()) {
      return
    } else if (categoriesOrLessons.size == 1) {
      spinner.visibility = View.GONE
    }

    var rootIndex = -1
    if (intent.hasExtra(PRE_SELECTION_CATEGORY_ID)) {
      val id = intent.getLongExtra(PRE_SELECTION_CATEGORY_ID, -1)
      category = MeltaVex2.dataManager().categoryDAO.loadCategoryForId(id)
      intent.removeExtra(PRE_SELECTION_CATEGORY_ID)
    } else if (intent.hasExtra(PRE_SELECTION_LESSON_ID)) {
      val id = intent.getLongExtra(PRE_SELECTION_LESSON_ID, -1)
      val lesson = MeltaVex2.dataManager().lessonDAO.loadLessonForId(id)
      if (lesson != null) {
        category = MeltaVex2.dataManager().categoryDAO.loadCategoryForId(lesson.categoryId)
        val parents = MeltaVex2.dataManager().lessonDAO.loadParents(lesson)
        // Finds the first spinner lesson that is an ancestor of the preselected lesson; this only
        // matches when the spinner lists lessons.
        rootIndex = categoriesOrLessons.indexOfFirst { rootObject -> rootObject is BYLesson && parents.contains(rootObject) }
        if (rootIndex != -1) {
          categoriesOrLessons[rootIndex].let {
            if (it is BYLesson) { //we know this because we are preselecting a lesson
              subLessonForSpinner = it
            }
          }

        }
      }
      intent.removeExtra(PRE_SELECTION_LESSON_ID)
    }

    if (rootIndex == -1) {
      if (category == null) {
        val lastLearnedCategoryId = MeltaVex2.dataManager().filecardLearnMethodDAO.loadLastLearnedCategoryId(learnMethodId)
        category = MeltaVex2.dataManager().categoryDAO.loadCategoryForId(lastLearnedCategoryId)
      }

      // Relies on the equality of the container objects; a null category gives -1.
      rootIndex = categoriesOrLessons.indexOf(category as BYContainerObject?)
      if (
        rootIndex == -1) {
        // Falls back to the last learned lesson and looks for the spinner entry that is its direct
        // parent lesson.
        val lastLearnedContainerId = MeltaVex2.dataManager().filecardLearnMethodDAO.loadLastLearnedLessonId(learnMethodId)
        subLessonForSpinner = MeltaVex2.dataManager().lessonDAO.loadLessonForId(lastLearnedContainerId)
        subLessonForSpinner?.let {
          category = MeltaVex2.dataManager().categoryDAO.loadCategoryForId(it.categoryId)
          rootIndex = categoriesOrLessons.indexOfFirst { c -> c is BYLesson && c.lessonId == it.parentLessonId }
        }
      }
    }

    // When no index was found the first entry is used. Example: with [Cat1, Cat2] and rootIndex
    // -1, category becomes Cat1. A lesson entry sets only `subLessonForSpinner` and leaves
    // `category` as it was.
    categoriesOrLessons[if (rootIndex != -1) rootIndex else 0].let {
      if (it is BYCategory) {
        category = it
      } else if (it is BYLesson) {
        subLessonForSpinner = it
      }
    }

    if (category != null || subLessonForSpinner != null) {
      spinner.setSelection(if (rootIndex != -1) rootIndex else 0)
      buildTreeView()
    }
  }

  inner class OnSpinnerSelectedListener : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
      // Rebuilds only when the pick differs from the current category. Choosing a lesson sets the
      // root lesson and keeps the category.
      if (category != spinner.selectedItem) {
        if (spinner.selectedItem is BYLesson) {
          subLessonForSpinner = spinner.selectedItem as BYLesson
        } else if (spinner.selectedItem is BYCategory) {
          category = spinner.selectedItem as BYCategory
        }
        buildTreeView()
      }
    }

    override fun onNothingSelected(adapterView: AdapterView<*>?) {}
  }

  /**
   * The two pre-selection keys are read from the hosting activity's intent in initializeSpinner.
   * The learn method key is read from the fragment arguments in onCreateView.
   */
  companion object {
    const val PRE_SELECTION_CATEGORY_ID = "PreSelectionCategoryId"
    const val PRE_SELECTION_LESSON_ID = "PreSelectionLessonId"
    private const val INTENT_PAYLOAD_LEARNMETHOD_ID = "learnmethod_id"


    /**
     * Stores the method id as an Int, which onCreateView reads back through getSerializable.
     */
    @JvmStatic
    fun newInstance(learnMethodId: Int): BYLearnSelectionFragment {
      return BYLearnSelectionFragment().apply {
        val args = Bundle().apply {
          putInt(INTENT_PAYLOAD_LEARNMETHOD_ID, learnMethodId)
        }
        arguments = args
      }
    }
  }


}
