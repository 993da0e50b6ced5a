package com.cyvotia.authentication.interfaces;

/**
 * holds relevant api to notify the API about session life time change
 */

public interface SessionLifeTime {
    /**
     * logout the auth module
     */
    void performLogout();

    /**
     * The null implementation returns null; check before use.
     */
    AuthChangedListenersRegistery getAuthChangedListenerRegistry();

    SessionLifeTimeProvider getSessionLifeTimeProvider();
}
