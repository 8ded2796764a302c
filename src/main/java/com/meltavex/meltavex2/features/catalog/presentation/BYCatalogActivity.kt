/*
 * Hosts the catalog navigation graph inside a locked sliding pane, with back presses sent to a
 * two-pane callback. At creation it picks the graph's start destination from the type of the root
 * container object: a category or a lesson, each with its own argument bundle. While the initial
 * sync has not yet succeeded, every resume registers a local receiver and asks the synchronizer
 * service to sync. A success message can then recreate the activity so the start destination is
 * chosen again. The receiver is unregistered on pause.
 */
package com.meltavex.meltavex2.features.catalog.presentation

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.view.menu.MenuBuilder
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.NavHostFragment
import androidx.slidingpanelayout.widget.SlidingPaneLayout
import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.BuildConfig
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.cloud.BYSynchronizerService
import com.meltavex.meltavex2.databinding.ActivityCatalogBinding
import com.meltavex.meltavex2.model.BYCategory
import com.meltavex.meltavex2.model.BYLesson
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil
import com.meltavex.meltavex2.ui.BYAbstractActivity
import com.meltavex.meltavex2.ui.BYGlossaryActivity
import com.meltavex.meltavex2.ui.util.TwoPaneOnBackPressedCallback
import com.meltavex.meltavex2.util.BYUtility

class BYCatalogActivity : BYAbstractActivity() {
    /**
     * Not null only between setupBroadcastReceiver in onResume and the next onPause.
     */
    private var broadcastReceiver: BroadcastReceiver? = null
    lateinit var binding: ActivityCatalogBinding
    lateinit var callback: TwoPaneOnBackPressedCallback

    /**
     * The content view comes from the view binding in onCreate, not from a layout ID.
     */
    override fun getLayout() = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCatalogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // This must be set in onCreate because onConfigurationChanged and the back dispatcher both
        // use it.
        callback = TwoPaneOnBackPressedCallback(binding.slidingPaneLayout)
        setNavigationGraph()
        // While locked, the user cannot open or close the pane by swiping, so only code moves it.
        binding.slidingPaneLayout.setLockMode(SlidingPaneLayout.LOCK_MODE_LOCKED)
        // Tying the callback to this activity's lifecycle removes it automatically when the
        // activity is destroyed.
        onBackPressedDispatcher.addCallback( this, callback)
    }

    override fun onResume() {
        super.onResume()
        // A sync is requested on every resume until the preference records a successful initial
        // sync.
        if (!SharedPreferencesUtil(applicationContext).hasInitialSyncSucceeded()) {
            setupBroadcastReceiver()
            BYSynchronizerService.sendCommand(this, BYSynchronizerService.CMD_SYNC)
        }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume, so sync results broadcast while paused are not
        // received.
        destroyBroadcastReceiver()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.catalog_menu, menu)

        // MenuBuilder is the concrete menu class, and this setting shows icons for items in the
        // overflow menu.
        if (menu is MenuBuilder) {
            menu.setOptionalIconsVisible(true)
        }

        // Checked only when the menu is built, so the glossary item stays hidden until the menu is
        // created again.
        if (MeltaVex2.dataManager().getGlossaryDAO().isGlossaryEmpty) {
            val glossaryItem = menu?.findItem(R.id.menu_glossary_category)
            glossaryItem?.setVisible(false)
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The Up button acts as Back, so it also goes through the two-pane callback.
                onBackPressed()
                true
            }
            R.id.menu_glossary_category -> {
                val intent = Intent(this, BYGlossaryActivity::class.java)
                startActivity(intent)
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out)
                true
            }
            else -> false
        }
    }

    private fun setupBroadcastReceiver() {
        val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(contxt: Context?, intent: Intent?) {
                // A missing extra yields -1 and a null intent yields null, and neither matches a
                // sync success code.
                val intentCode = intent?.getIntExtra("INTENT_MSG_KEY", -1)
                if (intentCode == BYSynchronizerService.MSG_SYNC_SUCCEEDED || intentCode == BYSynchronizerService.MSG_SYNC_SUCCEEDED_QUIET) {
                    if (BuildConfig.JUMP_INTO_LESSON) {
                        // Recreating reruns onCreate, so setNavigationGraph picks its start
                        // destination again from the newly synced data.
                        this@BYCatalogActivity.recreate()
                    }
                }
            }
        }
        // Only local broadcasts with exactly this action reach the receiver.
        val filter = IntentFilter("updateBroadcast")
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter)
        this.broadcastReceiver = broadcastReceiver
    }

    private fun destroyBroadcastReceiver() {
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver!!)
            broadcastReceiver = null
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Lets the pane callback adjust its back handling when the activity itself handles a
        // rotation.
        callback.onOrientationChanged()
    }

    private fun setNavigationGraph() {
        // Throws ClassCastException if masterContainer does not hold a NavHostFragment.
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.masterContainer) as NavHostFragment
        val navController = navHostFragment.navController
        val navGraph = navController.navInflater.inflate(R.navigation.catalog_navigation_master)
        val rootContainerObject = BYUtility.loadRootContainerObject(true)
        // A BYCategory starts at lessonFragment and a BYLesson at sublessonFilecardFragment. Any
        // other result keeps the graph's own start destination, with no arguments.
        when (rootContainerObject) {
            is BYCategory -> {
                navGraph.setStartDestination(R.id.lessonFragment)
                navController.setGraph(navGraph, buildStartDestinationArgs(rootContainerObject))
            }
            is BYLesson -> {
                navGraph.setStartDestination(R.id.sublessonFilecardFragment)
                navController.setGraph(navGraph, buildStartDestinationArgs(rootContainerObject))
            }
            else -> {
                navController.setGraph(navGraph, null)
            }
        }
    }

    /**
     * The lesson's counts come from its lesson ID. A null cloudId becomes 0, and a missing
     * category sets isExam and isCommercial to false.
     */
    private fun buildStartDestinationArgs(rootLesson: BYLesson): Bundle {
        val lessonCounter = MeltaVex2.dataManager().lessonDAOKt.getLessonsCount(rootLesson.lessonId)
        val filecardCounter = MeltaVex2.dataManager().lessonDAOKt.getFilecardCount(rootLesson.lessonId)
        val category = MeltaVex2.dataManager().categoryDAO.loadCategoryForId(rootLesson.categoryId)
        val title = this@BYCatalogActivity.resources.getString(R.string.title_activity_categories)
        val args= Bundle()
        args.putLong("lessonId", rootLesson.lessonId)
        args.putString("fragmentName", title)
        args.putInt("lessonCount", lessonCounter)
        args.putInt("filecardCount", filecardCounter)
        args.putBoolean("isChanged", rootLesson.isChanged)
        args.putLong("cloudId", rootLesson.cloudId ?: 0L)
        args.putLong("fkCategoryId", rootLesson.categoryId)
        args.putBoolean("isExam", category?.isExamCategory ?: false)
        args.putBoolean("isCommercial", category?.isCommercialCategory ?: false)
        args.putBoolean("behaveLikeACategory",true)
        args.putBoolean("behaveLikeARootLesson",true)
        return args
    }

    /**
     * Unlike the lesson variant, this bundle has no behaveLikeARootLesson entry, and the lesson
     * count depends on whether this is an exam category.
     */
    private fun buildStartDestinationArgs(rootCategory: BYCategory): Bundle {
        val lessonCounter = MeltaVex2.dataManager().categoryDAOKt.getLessonsCount(rootCategory.categoryId, rootCategory.isExamCategory)
        val title = this@BYCatalogActivity.resources.getString(R.string.title_activity_categories)
        val args= Bundle()
        args.putLong("categoryId", rootCategory.categoryId)
        args.putString("fragmentName", title)
        args.putInt("lessonCount", lessonCounter)
        args.putBoolean("isExam", rootCategory.isExamCategory)
        args.putBoolean("isCommercial", rootCategory.isCommercialCategory)
        args.putBoolean("behaveLikeACategory",true)
        return args
    }
}
