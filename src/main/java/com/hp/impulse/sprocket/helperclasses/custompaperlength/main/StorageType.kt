/*
 * Names the two places a created output file can be stored.
 */
package com.hp.impulse.sprocket.helperclasses.custompaperlength.main

enum class StorageType {
    CACHE,
    EXTERNAL
}
