/*
 * Holds the response for the subclasses' map(). The cast to a type parameter is unchecked at
 * runtime, so a null response is stored as null even when R is a non-null type.
 */
package com.cyvotia.core.network

/**
 * Base of the mappers that turn a server response object into the SDK's own model.
 *
 * The response may be null when the server sent no body; mappers that accept that check
 * [mResponse] themselves. [mResponse] is a field, so Java mappers read it directly and Kotlin
 * mappers can smart-cast it.
 *
 * @param R the response type as received from the server
 * @param M the model type produced
 */
abstract class ResponseMapper<R, M>(response: R?) {

    @Suppress("UNCHECKED_CAST")
    @JvmField
    protected val mResponse: R = response as R

    abstract fun map(): M
}
