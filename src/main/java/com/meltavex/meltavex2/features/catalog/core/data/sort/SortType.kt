package com.meltavex.meltavex2.features.catalog.core.data.sort

/**
 * The order of the catalog lists: by name, by last change or by the stored order id, each
 * ascending or descending.
 */
enum class SortType {
    NAME_ASC,
    NAME_DESC,
    LAST_MODIFIED_ASC,
    LAST_MODIFIED_DESC,
    ORDER_ID_ASC,
    ORDER_ID_DESC
}
