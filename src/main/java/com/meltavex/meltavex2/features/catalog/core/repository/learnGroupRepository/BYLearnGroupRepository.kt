/*
 * Forwards learn group name lookups and joins by join code to the data source, unchanged.
 */
package com.meltavex.meltavex2.features.catalog.core.repository.learnGroupRepository

class BYLearnGroupRepository(private val dataSource: BYLearnGroupDataSource) {

    suspend fun getLearnGroupName(code: String) = dataSource.getLearnGroupName(code)

    suspend fun joinLearnGroup(code: String, userID: String) = dataSource.joinLearnGroup(code, userID)
}
