/*
 * Copies each Boolean value delivered to it into the fragment's isAnonymous field; the
 * ConsumableValue wrapper itself is ignored.
 */
package com.meltavex.meltavex2.features.catalog.presentation

import com.meltavex.meltavex2.features.catalog.framework.ConsumableValue

internal class AnonymousFlagConsumer(private val fragment: LessonFragment) : (ConsumableValue<Boolean>, Boolean) -> Unit{
    override fun invoke(p1: ConsumableValue<Boolean>, value: Boolean) {
        fragment.isAnonymous = value
    }
}
