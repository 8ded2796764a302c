/*
 * Answers user questions by loading the stored user from the app-wide user DAO on every call, so
 * each answer reflects the current stored record.
 */
package com.meltavex.meltavex2.features.catalog.framework.db.user

import android.content.Context

import com.meltavex.meltavex2.features.catalog.core.repository.userRepository.BYUserDataSource

class UserDataSource (context: Context) :
    BYUserDataSource {

    /**
     * This is a getter, so the DAO is looked up afresh on each access rather than captured at
     * construction.
     */
    private val userDao get() = com.meltavex.meltavex2.MeltaVex2.dataManager().userDAO
    override suspend fun isUserAnonymous(): Boolean {
        return userDao.loadUser().isAnonymous
    }

    override suspend fun getUserID(): String {
        return userDao.loadUser().cloudId
    }
}
