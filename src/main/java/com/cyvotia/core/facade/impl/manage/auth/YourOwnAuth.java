package com.cyvotia.core.facade.impl.manage.auth;

public interface YourOwnAuth {
    /**
     * Lets the host app supply its CopilotTokenProvider for fetching auth keys.
     */
    void setCopilotTokenProvider(CopilotTokenProvider copilotTokenProvider);
}
