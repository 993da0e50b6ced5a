/*
 * Numeric comparison modes; ModelMapper parses names case-insensitively, and unknown or null input
 * yields null.
 */
package com.cyvotia.inapp

internal enum class NumericFilterType : FilterType {

    GreaterThan,
    Equals,
    GreaterThanOrEquals,
    LowerThan,
    LowerThanOrEquals;


    object ModelMapper {
        fun from(from: String?): NumericFilterType? {
            return NumericFilterType.values().firstOrNull { it.name.equals(from, ignoreCase = true) }
        }
    }

}
