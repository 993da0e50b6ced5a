/*
 * Carries no data beyond its type, which the constructor sets to STARTED_FULLSCREEN.
 */
package com.rentatix.aurasmasdk.trackerevents;

import com.rentatix.aurasmasdk.annotations.JniObject;

/**
 * Fired when fullscreen encoding begins.
 */
@JniObject
public class StartedFullscreenEvent extends TrackerEvent {

    public StartedFullscreenEvent() {
        super.trackerEventType = TrackerEventType.STARTED_FULLSCREEN;
    }
}
