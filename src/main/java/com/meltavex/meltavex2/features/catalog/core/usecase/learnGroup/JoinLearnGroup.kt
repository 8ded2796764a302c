/*
 * Joins a learn group by its code for the given user and returns the repository's nullable reply
 * as it is.
 */
package com.meltavex.meltavex2.features.catalog.core.usecase.learnGroup

import com.meltavex.meltavex2.features.catalog.core.repository.learnGroupRepository.BYLearnGroupRepository

class JoinLearnGroup(private val repository: BYLearnGroupRepository) {

    suspend operator fun invoke(code: String, userId: String): String? = repository.joinLearnGroup(code, userId)
}
