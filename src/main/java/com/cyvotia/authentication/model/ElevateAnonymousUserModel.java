/*
 * Holds the four values an elevation needs. They are immutable and stored as passed. The request
 * classes AuthenticationDetails and UserDetailsRequestObject each hold only part of these values.
 */
package com.cyvotia.authentication.model;

/**
 * What an anonymous user gives to become a registered one.
 */
public class ElevateAnonymousUserModel {

    private final String mEmail;
    private final String mPassword;
    private final String mFirstName;
    private final String mLastName;

    public ElevateAnonymousUserModel(String email, String password, String firstName, String lastName) {
        mEmail = email;
        mPassword = password;
        mFirstName = firstName;
        mLastName = lastName;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }
}
