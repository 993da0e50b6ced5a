/*
 * A JSON model with a single string array field named failed.
 */
package com.rentatix.aurasmasdk.http;

import aurasmasdkobfuscated.JsonModel;

@SuppressWarnings("serial")
class AuthService$ImportGuestUserObject extends JsonModel {
  public String[] failed;
}
