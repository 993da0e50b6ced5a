/*
 * Full signup body: it inherits credentials and device details from LoginRequest and adds user
 * details and wrapped consents. Gson includes superclass fields, so the JSON has four keys. A new
 * field here must not reuse an inherited serialized name, or Gson rejects the class.
 */
package com.cyvotia.authentication.communication.requests;

import com.cyvotia.authentication.communication.networkLayer.ObjectMapperUtil;
import com.cyvotia.authentication.model.ConsentRequestObject;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class SignupRequest extends LoginRequest {

  @SerializedName("setUserDetails")
  private final UserDetailsRequestObject mUserDetailsRequestObject;

  @SerializedName("consent")
  private final ConsentRequestObject mConsentRequestObject;

  public SignupRequest(AuthenticationDetails authenticationDetails, UserDetailsRequestObject userDetailsRequestObject,
                       DeviceDetailsRequestObject deviceDetailsRequestObject, Map<String, Boolean> consentMap) {
    // The parent constructor runs first and sets the two login fields before the signup fields are
    // assigned.
    super(authenticationDetails, deviceDetailsRequestObject);
    mUserDetailsRequestObject = userDetailsRequestObject;
    mConsentRequestObject = new ConsentRequestObject(ObjectMapperUtil.transformConsentMap(consentMap));
  }
}
