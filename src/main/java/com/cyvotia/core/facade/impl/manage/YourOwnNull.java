/*
 * Implements the YourOwn operations so that each one only logs an illegal-invocation message
 * through IllegalManageAccessHelper and changes no state. Its factory supplies YourOwnAuthNull, so
 * auth calls behave the same way.
 */
package com.cyvotia.core.facade.impl.manage;

import com.cyvotia.core.facade.impl.manage.auth.YourOwnAuth;
import com.cyvotia.core.facade.impl.manage.auth.YourOwnAuthNull;
import com.cyvotia.core.facade.impl.manage.utils.IllegalManageAccessHelper;

final public class YourOwnNull extends YourOwn {
    YourOwnNull() {
        super(new YourOwnDependencyFactoryNull());
    }

    @Override
    public void sessionStarted(String externalUserID, boolean isCopilotAnalysisApproved) {
        IllegalManageAccessHelper.logIllegalInvocationMessage();
    }

    @Override
    public void sessionEnded() {
        IllegalManageAccessHelper.logIllegalInvocationMessage();
    }

    @Override
    public void setCopilotAnalysisConsent(boolean isApproved) {
        IllegalManageAccessHelper.logIllegalInvocationMessage();
    }

    /**
     * The factory hands the superclass an auth object with the same log-only behaviour.
     */
    private static class YourOwnDependencyFactoryNull implements YourOwnDependencyFactory {
        @Override
        public YourOwnAuth getAuthImpl() {
            return new YourOwnAuthNull();
        }
    }
}
