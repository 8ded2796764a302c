/*
 * Reports whether the current user is anonymous, asking the repository each time it is invoked.
 */
package com.meltavex.meltavex2.features.catalog.core.usecase.user

import com.meltavex.meltavex2.features.catalog.core.repository.userRepository.BYUserRepository

class IsUserAnonymous(private val repository: BYUserRepository) {

    suspend operator fun invoke(): Boolean = repository.isUserAnonymous()
}
