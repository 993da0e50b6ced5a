/*
 * Holds an immutable pair of names that Gson serializes under firstName and lastName. Both values
 * are stored exactly as passed.
 */
package com.cyvotia.authentication.communication.requests;

import com.google.gson.annotations.SerializedName;

/**
 * The user's names, sent when registering or elevating an anonymous user.
 */
public class UserDetailsRequestObject {

    @SerializedName("firstName")
    private final String mFirstName;

    @SerializedName("lastName")
    private final String mLastName;

    public UserDetailsRequestObject(String firstName, String lastName) {
        mFirstName = firstName;
        mLastName = lastName;
    }
}
