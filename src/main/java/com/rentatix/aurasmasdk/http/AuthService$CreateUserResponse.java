/*
 * A JSON model holding one user object for a create-user reply.
 */
package com.rentatix.aurasmasdk.http;

import aurasmasdkobfuscated.JsonModel;

@SuppressWarnings("serial")
class AuthService$CreateUserResponse extends JsonModel {
  public AuthService$UserObject user;
}
