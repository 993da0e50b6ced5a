package com.cyvotia.core.facade.impl.manage.auth;

/**
 * Session hooks for passing a user id or clearing auth data.
 */
public interface YourOwnAuthInternal {
    void setUserId(String userId);

    void clearData();
}
