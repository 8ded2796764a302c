package com.meltavex.meltavex2.features.catalog.core.data.category

/**
 * Where the content of a category comes from: created by the user, the default category, an exam
 * (learn group) category or a bought (commercial) category. Exam and commercial content is not
 * editable by the user.
 */
enum class CategoryType {
    USER,
    DEFAULT,
    EXAM,
    COMMERCIAL
}
