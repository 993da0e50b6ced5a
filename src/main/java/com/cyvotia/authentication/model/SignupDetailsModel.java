/*
 * Adds a first name, a last name and a consent map to the email and password passed up to
 * LoginDetailsModel.
 */
package com.cyvotia.authentication.model;

import java.util.Map;

public class SignupDetailsModel extends LoginDetailsModel {

    private final String mFirstName;
    private final String mLastName;
    private final Map<String, Boolean> mConsents;

    public SignupDetailsModel(String email, String password, String firstName, String lastName, Map<String, Boolean> consents) {
        super(email, password);
        mFirstName = firstName;
        mLastName = lastName;
        // Keeps the caller's map reference, so later edits to that map show through getConsents.
        mConsents = consents;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public Map<String, Boolean> getConsents() {
        return mConsents;
    }
}
