/*
 * Session-start event, whose only added parameter is "copilot_event_name" with
 * sdk_session_started.
 */
package com.cyvotia.inapp.events

internal class SessionStartedAnalyticsEvent : SessionAnalyticsEvent(CopilotSystemEvent.SubEvent.SessionStarted)
