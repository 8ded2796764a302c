/*
 * Adapts JoinLearnGroupApi to BYLearnGroupDataSource by wrapping each call in the inherited
 * apiRequest, whose result comes back as a nullable string.
 */
package com.meltavex.meltavex2.features.catalog.framework.rest.learnGroup

import android.content.Context
import com.meltavex.meltavex2.features.catalog.core.repository.learnGroupRepository.BYLearnGroupDataSource
import com.meltavex.meltavex2.features.catalog.framework.rest.ThrowableApiRequest

class LearnGroupRestDataSource(context: Context, val api: JoinLearnGroupApi) :  ThrowableApiRequest(), BYLearnGroupDataSource {

    override suspend fun getLearnGroupName(code: String): String? {
        return apiRequest { api.getLearnGroupName(code) }
    }

    override suspend fun joinLearnGroup(code: String, userID: String): String? {
        // The order changes here: this method takes code, then user ID, while the endpoint takes
        // userId, then code.
        return apiRequest { api.joinLearnGroup(userID, code) }
    }
}
