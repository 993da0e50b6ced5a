package com.hp.linkreadersdk.payoff;

/**
 * Interface for calendar events.
 */
public interface Calendar extends Payoff {

    /**
     * Gets the title of the calendar event.
     * @return The title of the calendar event.
     */
    String getTitle();

    /**
     * Gets the description of the calendar event.
     * @return The description of the calendar event.
     */
    String getDescription();

    /**
     * Gets the location of the calendar event.
     * @return The location of the calendar event.
     */
    String getLocation();

    /**
     * Gets the begin timestamp of the calendar event.
     * @return The begin timestamp of the calendar event.
     */
    long getBeginTimestamp();

    /**
     * Gets the end timestamp for the calendar event.
     * @return The end timestamp for the calendar event.
     */
    long getEndTimestamp();

    /**
     * If the event is an all day event.
     * @return True if the event is an all day event.
     */
    boolean isAllDay();

    /**
     * @return The recurrence rule represented by this calendar event.
     */
    String getRecurrenceRule();
}
