/*
 * Forwards both user identity queries to the data source; the repository holds no state of its
 * own.
 */
package com.meltavex.meltavex2.features.catalog.core.repository.userRepository

class BYUserRepository(private val dataSource: BYUserDataSource) {

    suspend fun isUserAnonymous() = dataSource.isUserAnonymous()

    suspend fun getUserID() = dataSource.getUserID()
}
