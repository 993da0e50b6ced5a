/*
 * Login body that joins credentials and a device snapshot under authenticationDetails and
 * deviceDetails. SignupRequest extends this class, so both keys also appear in every signup body.
 */
package com.cyvotia.authentication.communication.requests;

import com.google.gson.annotations.SerializedName;

public class LoginRequest {

    @SerializedName("authenticationDetails")
    private AuthenticationDetails mAuthenticationDetails;

    @SerializedName("deviceDetails")
    private DeviceDetailsRequestObject mDeviceDetailsRequestObject;

    public LoginRequest(AuthenticationDetails authenticationDetails, DeviceDetailsRequestObject deviceDetailsRequestObject) {
        mAuthenticationDetails = authenticationDetails;
        mDeviceDetailsRequestObject = deviceDetailsRequestObject;
    }
}
