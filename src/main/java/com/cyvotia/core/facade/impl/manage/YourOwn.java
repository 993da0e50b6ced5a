/*
 * Base for the YourOwn manage type. It takes its Auth from a dependency factory once, at
 * construction, and leaves the consent call and the session start and end calls to subclasses.
 */
package com.cyvotia.core.facade.impl.manage;

import com.cyvotia.core.facade.impl.manage.auth.YourOwnAuth;

public abstract class YourOwn {
    public final YourOwnAuth Auth;

    public YourOwn(YourOwnDependencyFactory dependencyFactory) {
        this.Auth = dependencyFactory.getAuthImpl();
    }

    public abstract void setCopilotAnalysisConsent(boolean value);

    public abstract void sessionStarted(String sessionId, boolean isNewSession);

    public abstract void sessionEnded();

    public interface YourOwnDependencyFactory {
        YourOwnAuth getAuthImpl();
    }
}
