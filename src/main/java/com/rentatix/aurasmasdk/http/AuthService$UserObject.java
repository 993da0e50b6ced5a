/*
 * A JSON model holding a user's username and id, both as strings.
 */
package com.rentatix.aurasmasdk.http;

import aurasmasdkobfuscated.JsonModel;

@SuppressWarnings("serial")
class AuthService$UserObject extends JsonModel {
  public String username;
  public String id;
}
