/*
 * Hands feature-code lookups to the injected data source, adding nothing.
 */
package com.meltavex.meltavex2.features.catalog.core.repository.featureRepository

class BYFeatureRepository(private val dataSource: BYFeatureDataSource) {

    suspend fun getAllFeatures() = dataSource.getAllFeatures()
}
