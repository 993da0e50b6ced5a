/*
 * Immutable pair of first and last name; the constructor stores both as given, null included, and
 * the getters return them.
 */
package com.cyvotia.user.model;

/**
 * The user's names.
 */
public class UserInfo {

    private final String mFirstName;
    private final String mLastName;

    public UserInfo(String firstName, String lastName) {
        mFirstName = firstName;
        mLastName = lastName;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }
}
