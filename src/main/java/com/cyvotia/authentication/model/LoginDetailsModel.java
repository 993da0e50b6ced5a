/*
 * Holds an email and password pair, stored as given. The getters return the same strings, with no
 * trimming or validation.
 */
package com.cyvotia.authentication.model;

/**
 * The credentials of an email/password login.
 */
public class LoginDetailsModel {

    private final String mEmail;
    private final String mPassword;

    public LoginDetailsModel(String email, String password) {
        mEmail = email;
        mPassword = password;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getPassword() {
        return mPassword;
    }
}
