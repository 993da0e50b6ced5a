/*
 * List filter modes; ModelMapper matches names case-insensitively, and unknown or null input
 * yields null.
 */
package com.cyvotia.inapp

internal enum class ListFilterType : FilterType {
    Excludes,
    Includes;


    object ModelMapper {
        fun from (from: String?) : ListFilterType? {
            return ListFilterType.values().firstOrNull { it.name.equals(from, ignoreCase = true) }
        }
    }
}
