package com.meltavex.meltavex2.features.catalog.core.usecase.learnGroup

import com.meltavex.meltavex2.features.catalog.core.repository.learnGroupRepository.BYLearnGroupRepository

class GetLearnGroupName(private val repository: BYLearnGroupRepository) {

    /**
     * The server's JSON reply for the join code, {"learngroup":{"name":...}}.
     */
    suspend operator fun invoke(code: String): String? = repository.getLearnGroupName(code)
}
