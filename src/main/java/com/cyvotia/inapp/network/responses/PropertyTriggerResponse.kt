/*
 * Describes one property filter; every field is nullable and has no default.
 */
package com.cyvotia.inapp.network.responses

internal data class PropertyTriggerResponse(
  val filterType: String?,
  val propertyType: String?,
  val propertyName: String?,
  val values: List<String>?,
  val value: Double?
)
