package com.meltavex.meltavex2.features.catalog.framework

import androidx.lifecycle.MutableLiveData

/**
 * A value posted through LiveData that is handled once: the first consume runs its block, later
 * ones (e.g. after the observer is attached again on rotation) do nothing.
 */
class ConsumableValue<T>(private val content: T) {

    private var consumed = false

    fun consume(block: (ConsumableValue<T>, T) -> Unit) {
        if (!consumed) {
            consumed = true
            block(this, content)
        }
    }

    fun consume(block: (T) -> Unit) = consume { _, value -> block(value) }
}

/**
 * Posts the value wrapped for one-time handling.
 */
fun <T> MutableLiveData<ConsumableValue<T>>.postConsumedValue(value: T) = postValue(ConsumableValue(value))

/**
 * Posts a plain value (the form used on LiveData that is reset after handling).
 */
@JvmName("postPlainValue")
fun <T> MutableLiveData<T>.postConsumedValue(value: T) = postValue(value)
