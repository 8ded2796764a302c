package com.meltavex.meltavex2.features.catalog.framework

import com.meltavex.meltavex2.features.catalog.core.usecase.feature.GetAllFeatures
import com.meltavex.meltavex2.features.catalog.core.usecase.learnGroup.GetLearnGroupName
import com.meltavex.meltavex2.features.catalog.core.usecase.learnGroup.JoinLearnGroup
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.AddLesson
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.GetAllLessons
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.GetFileCardCount
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.GetLessonCount
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.IsShareable
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.RemoveLesson
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.RemoveLessons
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.RenameLesson
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.ShareLesson
import com.meltavex.meltavex2.features.catalog.core.usecase.lessons.SortLessons
import com.meltavex.meltavex2.features.catalog.core.usecase.user.GetUserID
import com.meltavex.meltavex2.features.catalog.core.usecase.user.IsUserAnonymous

/**
 * The use cases of the lesson screens, in one bundle for the view models.
 */
data class LessonUseCases(
    val getAllLessons: GetAllLessons,
    val addLesson: AddLesson,
    val getLessonsCount: GetLessonCount,
    val getFileCardCount: GetFileCardCount,
    val removeLesson: RemoveLesson,
    val renameLesson: RenameLesson,
    val removeLessons: RemoveLessons,
    val isShareable: IsShareable,
    val shareLesson: ShareLesson,
    val sortLessons: SortLessons,
    val getAllFeatures: GetAllFeatures,
    val userAnonymous: IsUserAnonymous,
    val getUserID: GetUserID,
    val getLearnGroupName: GetLearnGroupName,
    val joinLearnGroup: JoinLearnGroup
)
