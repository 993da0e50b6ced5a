/*
 * Maps a raw string to AND or OR, matching case exactly; anything else becomes null.
 */
package com.cyvotia.inapp

enum class ConditionType {
    AND, OR;

    object ModelMapper {
        fun from(from: String?) = when (from) {
            "AND" -> AND
            "OR" -> OR
            else -> null
        }
    }
}
