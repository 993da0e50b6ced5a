package com.cyvotia.authentication.interfaces;

import com.cyvotia.core.network.interfaces.RequestListener;
import com.cyvotia.user.model.UserMeModel;
import com.cyvotia.user.model.enums.FetchMeError;

/**
 * Interface for listening to authentication changes
 */

public interface OnAuthenticatedUserChanged {
    /**
     * fetches authenticated user
     * @param fetch me req listener
     */
    void onAuthUserChanged(RequestListener<UserMeModel, FetchMeError> fetch);

}
