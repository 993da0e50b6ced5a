package com.rentatix.aurasmasdk;

import com.rentatix.aurasmasdk.annotations.KeepPublicClassMembers;

/**
 * The authentication state of the user.
 */
@KeepPublicClassMembers
public enum AuthState {

    /**
     * The user is not logged in.
     */
    None,

    /**
     * The user is logged in as a guest.
     */
    Guest,

    /**
     * The user is logged in as a registered user.
     */
    User,

    /**
     * The user is logging out.
     */
    LoggingOut
}
