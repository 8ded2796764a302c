/*
 * Reacts to a feature list by updating the fragment's sharing and content-creation flags and its
 * menu, then requests lessons for the category in the fragment arguments.
 */
package com.meltavex.meltavex2.features.catalog.presentation

import com.meltavex.meltavex2.features.catalog.framework.ConsumableValue
import com.meltavex.meltavex2.features.catalog.framework.invalidateOptionsMenu
import com.meltavex.meltavex2.features.catalog.framework.sortValue
import com.meltavex.meltavex2.model.BYFeatureType

internal class FeatureListConsumer(private val fragment: LessonFragment) : (ConsumableValue<List<String>>, List<String>?) -> Unit {
    override fun invoke(p1: ConsumableValue<List<String>>, features: List<String>?) {
        // A null or empty list leaves both flags and the menu untouched, yet the lesson load below
        // still runs.
        if (!features.isNullOrEmpty()) {
            fragment.hasNoSharingFeature = features.contains(BYFeatureType.NO_SHARING.value)
            fragment.hasCanNotCreateContentFeature = features.contains(BYFeatureType.CAN_NOT_CREATE_CONTENT.value)
            fragment.invalidateOptionsMenu()
        }
        // Without arguments no load is requested.
        fragment.arguments?.let {
            fragment.mViewModel.loadLessons(LessonFragmentArgs.fromBundle(it).categoryId, sortValue, LessonFragmentArgs.fromBundle(it).isCommercial, LessonFragmentArgs.fromBundle(it).isExam)
        }
    }
}
