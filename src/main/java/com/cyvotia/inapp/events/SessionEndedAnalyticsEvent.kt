/*
 * Session-end event, whose only added parameter is "copilot_event_name" with sdk_session_ended.
 */
package com.cyvotia.inapp.events

internal class SessionEndedAnalyticsEvent : SessionAnalyticsEvent(CopilotSystemEvent.SubEvent.SessionEnded)
