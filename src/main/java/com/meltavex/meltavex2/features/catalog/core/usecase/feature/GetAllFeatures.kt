/*
 * Use case wrapper: invoking it returns the feature codes the user holds from the repository, or
 * null.
 */
package com.meltavex.meltavex2.features.catalog.core.usecase.feature

import com.meltavex.meltavex2.features.catalog.core.repository.featureRepository.BYFeatureRepository

class GetAllFeatures(private val repository: BYFeatureRepository) {

    suspend operator fun invoke(): List<String>? = repository.getAllFeatures()
}
