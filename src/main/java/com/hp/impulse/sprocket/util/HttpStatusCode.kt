/*
 * Maps a fixed set of HTTP status numbers to enum constants. fromValue looks the code up in a map
 * built once from values() and returns null for null or unlisted codes.
 */
package com.hp.impulse.sprocket.util

import kotlin.jvm.JvmStatic

enum class HttpStatusCode(val code: Int) {
  OK(200),
  CREATED(201),
  ACCEPTED(202),
  BAD_REQUEST(400),
  FORBIDDEN(403),
  NOT_FOUND(404),
  METHOD_NOT_ALLOWED(405),
  TOO_MANY_REQUEST(429),
  INTERNAL_SERVER_ERROR(500),
  BAD_GATEWAY(502),
  GATEWAY_TIMEOUT(504);


  companion object {
    @JvmStatic
    private val map = HttpStatusCode.values().associateBy(HttpStatusCode::code)
    @JvmStatic
    fun fromValue(code: Int?) = map[code]
  }
}
