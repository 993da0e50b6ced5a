/*
 * Keeps session listeners and broadcasts logged-in and logged-out events to them.
 */
package com.cyvotia.authentication.interfaces;

public interface SessionLifeTimeProvider {

    void addListener(SessionLifeTimeListener listener);

    void removeListener(SessionLifeTimeListener listener);

    void notifyLoggedIn();

    void notifyLoggedOut();
}
