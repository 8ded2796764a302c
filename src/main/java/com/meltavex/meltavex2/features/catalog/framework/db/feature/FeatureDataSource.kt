package com.meltavex.meltavex2.features.catalog.framework.db.feature

import android.content.Context
import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.features.catalog.core.repository.featureRepository.BYFeatureDataSource

/**
 * The feature codes of the user's entitlements that are valid now, as stored by the last
 * synchronisation.
 */
class FeatureDataSource(context: Context) : BYFeatureDataSource {

    override suspend fun getAllFeatures(): List<String>? =
        MeltaVex2.dataManager().userDAO.loadAllCurrentlyValidUserFeatures().mapNotNull { it.featureCode }
}
