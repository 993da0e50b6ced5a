package com.cyvotia.analytics;

/**
 * Gives information about who triggered current event, most cases will be {@link EventOrigin#App}
 */
public enum EventOrigin {
    /** Current event origin is a user interaction with the app current running */
    App,
    /** Current event origin is the server triggered by server's change */
    Server,
    /** Current event origin is the end user */
    User,
    /** Current event origin is the thing executing a command / action */
    Thing
}
