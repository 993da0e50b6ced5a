/*
 * Callbacks fired when a logged-in session starts and ends.
 */
package com.cyvotia.authentication.interfaces;

public interface SessionLifeTimeListener {
    void onLoggedInSessionStarted(String userName);

    void onLoggedInSessionEnded();
}
