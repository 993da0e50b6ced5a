/*
 * Pairs an account status with a user; either may be null, since the factory builds each only when
 * its section exists.
 */
package com.cyvotia.user.model;

public class UserMeModel {
    private AccountStatus mAccountStatus;
    private User mUserInfo;

    UserMeModel(AccountStatus accountStatus, User userInfo){
        mAccountStatus = accountStatus;
        mUserInfo = userInfo;
    }

    public AccountStatus getAccountStatus() {
        return mAccountStatus;
    }

    public User getUser() {
        return mUserInfo;
    }
}
