/*
 * Takes any AbstractAnalyticsEvent subclass, such as the refer-a-friend events, and returns
 * nothing to the caller.
 */
package com.cyvotia.core.facade.interfaces;

import com.cyvotia.analytics.AbstractAnalyticsEvent;

/**
 * Reports analytics events to the registered event log providers.
 */
public interface ReportAccess {

    void logEvent(AbstractAnalyticsEvent event);
}
