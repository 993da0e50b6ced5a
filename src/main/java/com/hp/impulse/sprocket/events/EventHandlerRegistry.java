/*
 * Keeps one static map, empty at start, from an event class to a handler class; the private
 * constructor leaves the map as the only member to use.
 */
package com.hp.impulse.sprocket.events;

import java.util.HashMap;
import java.util.Map;

/**
 * Event class to handler class, for the app's editor event dispatch (PESDKEvents): an event is
 * handled by the handler registered for its class or its nearest registered superclass.
 */
public final class EventHandlerRegistry {

    public static final Map<Class, Class> handlerClasses = new HashMap<>();

    private EventHandlerRegistry() {
    }
}
