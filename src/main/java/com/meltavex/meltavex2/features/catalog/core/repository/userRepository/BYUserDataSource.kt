/*
 * The user identity queries the catalog needs: whether the user is anonymous, and the user's ID.
 */
package com.meltavex.meltavex2.features.catalog.core.repository.userRepository

interface BYUserDataSource {
    suspend fun isUserAnonymous(): Boolean
    suspend fun getUserID(): String
}
