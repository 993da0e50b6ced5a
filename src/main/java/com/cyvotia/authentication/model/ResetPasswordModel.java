/*
 * Wraps an email address set at construction; the getter returns it unchanged.
 */
package com.cyvotia.authentication.model;

public class ResetPasswordModel {

    private String mEmail;

    public ResetPasswordModel(String email) {
        mEmail = email;
    }

    public String getEmail() {
        return mEmail;
    }
}
