package com.meltavex.meltavex2.features.catalog.core.repository.featureRepository

/**
 * The feature codes (BYFeatureType values) the user currently holds.
 */
interface BYFeatureDataSource {
    suspend fun getAllFeatures(): List<String>?
}
