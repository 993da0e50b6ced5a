package com.cyvotia.authentication.managers;

import com.cyvotia.authentication.interfaces.AuthChangedListenersRegistery;
import com.cyvotia.authentication.interfaces.OnAuthenticatedUserChanged;
import com.cyvotia.core.network.interfaces.RequestListener;
import com.cyvotia.user.model.UserMeModel;
import com.cyvotia.user.model.enums.FetchMeError;

/**
 * holds a single auth changed listener and notifies it
 */

public class AuthChangedListenersRegisteryImpl implements AuthChangedListenersRegistery {

    /**
     * Holds at most one listener; a new registration replaces the old one.
     */
    private OnAuthenticatedUserChanged mListener = null;

    /**
     * registers listener, if a listener is already registered, override it
     * @param listener to be registered
     */
    @Override
    public void registerListener(OnAuthenticatedUserChanged listener) {
        mListener= listener;
    }

    /**
     * removes registered listener
     */
    @Override
    public void removeListener() {
        mListener=null;
    }

    /**
     * Calls the listener only if one is registered; with none, the fetch listener is dropped
     * without a callback.
     */
    @Override
    public void notifyAuthUserChanged(RequestListener<UserMeModel, FetchMeError> fetchMe) {
        // Reads the field once so a concurrent removeListener cannot null it between the check and
        // the call.
        OnAuthenticatedUserChanged listener = mListener;
        if (listener != null)
            listener.onAuthUserChanged(fetchMe);
    }


}
