package com.meltavex.meltavex2.features.catalog.core.repository.learnGroupRepository

/**
 * The server side of learn groups: look a group up by its join code, and join it.
 */
interface BYLearnGroupDataSource {
    suspend fun getLearnGroupName(code: String): String?
    suspend fun joinLearnGroup(code: String, userID: String): String?
}
