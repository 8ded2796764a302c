package com.meltavex.meltavex2.features.catalog.presentation

import com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel

/**
 * Whether a row is picked in the list's action mode (multi-select) or not.
 */
enum class SelectState {
    Normal,
    InActionMode
}

val BYLessonDataModel.selectState: SelectState
    get() = if (isOnActionModeSelected) SelectState.InActionMode else SelectState.Normal
