/*
 * Body for elevating an anonymous token: the credentials go under authenticationDetails and the
 * user profile under setUserDetails. Unlike the login and signup bodies, it carries no device
 * details. Both fields are fixed at construction.
 */
package com.cyvotia.authentication.communication.requests;

import com.google.gson.annotations.SerializedName;

/**
 * POJO that is used as the request object for anonymous token elevation.
 */
public class ElevateAnonymousRequest {

    @SerializedName("authenticationDetails")
    private final AuthenticationDetails mAuthenticationDetails;

    @SerializedName("setUserDetails")
    private final UserDetailsRequestObject mUserDetailsRequestObject;

    public ElevateAnonymousRequest(AuthenticationDetails authenticationDetails, UserDetailsRequestObject userDetailsRequestObject) {
        mAuthenticationDetails = authenticationDetails;
        mUserDetailsRequestObject = userDetailsRequestObject;
    }
}
