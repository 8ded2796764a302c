package com.meltavex.meltavex2.ui.util

import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.slidingpanelayout.widget.SlidingPaneLayout

/**
 * Back handling for a list/detail SlidingPaneLayout: while the detail pane covers the list (one
 * pane shown at a time and the pane open), back closes the pane instead of leaving the screen.
 * Listeners are told when the orientation changes, with the pane's state after the change.
 */
class TwoPaneOnBackPressedCallback(private val slidingPaneLayout: SlidingPaneLayout) :
    OnBackPressedCallback(slidingPaneLayout.isSlideable && slidingPaneLayout.isOpen),
    SlidingPaneLayout.PanelSlideListener {

    interface PanelSlideOrientationListener : SlidingPaneLayout.PanelSlideListener {
        fun onOrientationChanged(isOpen: Boolean, isSlideable: Boolean)
    }

    private val orientationListeners = mutableListOf<PanelSlideOrientationListener>()

    init {
        slidingPaneLayout.addPanelSlideListener(this)
    }

    override fun handleOnBackPressed() {
        slidingPaneLayout.close()
    }

    /** The activity calls this after a configuration change; the layout decides slideability then. */
    fun onOrientationChanged() {
        slidingPaneLayout.post {
            updateEnabled()
            orientationListeners.toList().forEach {
                it.onOrientationChanged(slidingPaneLayout.isOpen, slidingPaneLayout.isSlideable)
            }
        }
    }

    fun addOnOrientationListener(listener: PanelSlideOrientationListener) {
        if (!orientationListeners.contains(listener)) {
            orientationListeners.add(listener)
        }
    }

    fun removeOnOrientationListener(listener: PanelSlideOrientationListener) {
        orientationListeners.remove(listener)
    }

    override fun onPanelSlide(panel: View, slideOffset: Float) = Unit

    override fun onPanelOpened(panel: View) {
        updateEnabled()
    }

    override fun onPanelClosed(panel: View) {
        updateEnabled()
    }

    private fun updateEnabled() {
        isEnabled = slidingPaneLayout.isSlideable && slidingPaneLayout.isOpen
    }
}
