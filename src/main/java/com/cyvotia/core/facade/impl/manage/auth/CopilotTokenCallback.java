/*
 * Reports either a retrieved token string or a retrieval failure message.
 */
package com.cyvotia.core.facade.impl.manage.auth;

public interface CopilotTokenCallback {
    void onTokenSuccessfullyRetrieved(String copilotToken);

    void onTokenRetrialFailed(String tokenRetrialException);
}
