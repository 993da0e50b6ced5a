/*
 * Immutable calendar-event payoff built by CalendarPayoffParser; after construction only the
 * trigger source can change. Times are epoch milliseconds taken from Date.getTime. The end is 0
 * when the event gave none, and the recurrence rule is iCalendar RRULE text or null.
 */
package com.hp.linkreadersdk.internal.payoffs;

import com.hp.linkreadersdk.enums.PayoffType;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.Calendar;

import java.util.HashMap;
import java.util.Map;

/**
 * An event to add to the calendar (a vCalendar QR code or coin).
 */
public class CalendarEventPayoff implements Calendar {
    private final String title;
    private final String description;
    private final String location;
    /**
     * Epoch milliseconds of the event start.
     */
    private final long beginTimestamp;
    /**
     * Epoch milliseconds of the event end, or 0 when the parsed event had no end.
     */
    private final long endTimestamp;
    private final boolean allDay;
    /**
     * RRULE value text written by Biweekly, or null for an event that does not repeat.
     */
    private final String recurrenceRule;
    private TriggerType source;

    public CalendarEventPayoff(String title, String description, String location, long beginTimestamp,
                               long endTimestamp, boolean allDay, String recurrenceRule, TriggerType source) {
        this.title = title;
        this.description = description;
        this.location = location;
        this.beginTimestamp = beginTimestamp;
        this.endTimestamp = endTimestamp;
        this.allDay = allDay;
        this.recurrenceRule = recurrenceRule;
        this.source = source;
    }

    @Override public String getTitle() { return title; }
    @Override public String getDescription() { return description; }
    @Override public String getLocation() { return location; }
    @Override public long getBeginTimestamp() { return beginTimestamp; }
    @Override public long getEndTimestamp() { return endTimestamp; }
    @Override public boolean isAllDay() { return allDay; }
    @Override public String getRecurrenceRule() { return recurrenceRule; }
    @Override public PayoffType getPayoffType() { return PayoffType.CALENDAR_EVENT; }
    /**
     * A fresh empty map on each call; calendar events carry no private data.
     */
    @Override public Map<String, Object> getPrivateData() { return new HashMap<>(); }
    @Override public TriggerType getSource() { return source; }
    @Override public void setSource(TriggerType source) { this.source = source; }
}
