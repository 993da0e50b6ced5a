/*
 * Keeps a duplicate-free list of session listeners and calls each one, in registration order, when
 * login or logout is announced.
 */
package com.cyvotia.authentication.managers;

import com.cyvotia.authentication.interfaces.SessionLifeTimeListener;
import com.cyvotia.authentication.interfaces.SessionLifeTimeProvider;

import java.util.ArrayList;
import java.util.List;

class SessionLifeTimeProviderImpl implements SessionLifeTimeProvider {
    private List<SessionLifeTimeListener> mSessionListeners = new ArrayList<> ();

    @Override
    public void addListener(SessionLifeTimeListener listener) {
        // contains compares with equals, so registering the same listener twice still gives it one
        // callback per event.
        if ( ! mSessionListeners.contains(listener) ) {
            mSessionListeners.add(listener);
        }
    }

    @Override
    public void removeListener(SessionLifeTimeListener listener) {
        mSessionListeners.remove(listener);
    }

    @Override
    public void notifyLoggedIn() {
        for (SessionLifeTimeListener listener : mSessionListeners) {
            // No user name is available at this point, so every listener receives null for
            // userName and must handle that.
            listener.onLoggedInSessionStarted(null);
        }
    }

    @Override
    public void notifyLoggedOut() {
        for (SessionLifeTimeListener listener : mSessionListeners) {
            listener.onLoggedInSessionEnded();
        }
    }
}
