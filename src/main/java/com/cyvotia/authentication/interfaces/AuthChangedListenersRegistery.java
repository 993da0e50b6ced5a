package com.cyvotia.authentication.interfaces;

import com.cyvotia.core.network.interfaces.RequestListener;
import com.cyvotia.user.model.UserMeModel;
import com.cyvotia.user.model.enums.FetchMeError;

/**
 * Registry holding the listener that is notified about authentication changes
 */

public interface AuthChangedListenersRegistery {
    /**
     * registers listener, if a listener is already registered, override it
     * @param listener to be registered
     */
    void registerListener(OnAuthenticatedUserChanged listener);

    /**
     * removes registered listener
     */
    void removeListener();

    /**
     * notify the registered listener that authenticated user was changed
     * @param fetch me req listener
     */
    void notifyAuthUserChanged(RequestListener<UserMeModel, FetchMeError> fetch);
}
