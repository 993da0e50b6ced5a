/*
 * Auth variant whose methods only log an illegal-invocation message through
 * IllegalManageAccessHelper. It implements both interfaces, so it can be used wherever
 * YourOwnAuthImpl is.
 */
package com.cyvotia.core.facade.impl.manage.auth;

import com.cyvotia.core.facade.impl.manage.utils.IllegalManageAccessHelper;

public class YourOwnAuthNull implements YourOwnAuth, YourOwnAuthInternal {
    @Override
    public void setCopilotTokenProvider(CopilotTokenProvider copilotTokenProvider) {
        IllegalManageAccessHelper.logIllegalInvocationMessage();
    }

    @Override
    public void setUserId(String userId) {
        IllegalManageAccessHelper.logIllegalInvocationMessage();
    }

    @Override
    public void clearData() {
        IllegalManageAccessHelper.logIllegalInvocationMessage();
    }
}
