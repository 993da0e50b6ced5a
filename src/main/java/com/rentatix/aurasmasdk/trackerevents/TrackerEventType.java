package com.rentatix.aurasmasdk.trackerevents;

import com.rentatix.aurasmasdk.annotations.JniObject;

/**
 * Different flavours of tracker event
 */
@JniObject
public enum TrackerEventType {

    /** Unknown and unexpected events */
    UNKNOWN,

    /** All rendering has finished in all folders */
    ANYTHING_FINISHED,

    /** Rendering is about to start */
    ANYTHING_STARTED,

    /** Tracking has started for an aura */
    AURA_STARTED,

    /** Tracking has stopped for an aura */
    AURA_FINISHED,

    /** One or more auras are playing and can now change state */
    AURA_STATE_CHANGE,

    /** Fullscreen encoding is starting. */
    STARTED_FULLSCREEN,

    /** Needs to know how many GL views to attach */
    GL_VIEWS_REQUIRED,

    /** World has been found (on the viewfinder, desktops cannot use this) */
    WORLD_FOUND,

    /** World is no longer being seen and needs to deactivate (desktops cannot use this) */
    WORLD_DROPPED,

    /** The overlay is about to start detaching from the tracker pose and rendering */
    STARTED_DETACHING,

    /** The overlay has finished detaching from the tracker pose and stopped rendering */
    FINISHED_DETACHING,

    /** The overlay is about to start attaching to the tracker pose and rendering */
    STARTED_ATTACHING,

    /** The overlay has finished attaching to the tracker pose and is rendering */
    FINISHED_ATTACHING,

    /** Indicates that an aura has been found */
    ANY_AURA_STARTED,

    /** Indicates that the last aura being tracked has lost the target  */
    EVERY_AURA_FINISHED
}
