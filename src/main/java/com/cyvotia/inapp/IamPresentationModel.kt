/*
 * Base for message display data: a report map, empty by default, and a dismiss flag.
 */
package com.cyvotia.inapp

internal abstract class IamPresentationModel(
    val report: Map<String, String> = emptyMap(),
    val dismissButtonEnabled: Boolean
)
