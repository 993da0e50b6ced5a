/*
 * Parses vCalendar text with Biweekly and turns the first event of the first calendar into a
 * CalendarEventPayoff; later events are ignored. Every way the input can fail is reported as
 * PayoffParseException: null, unreadable text, no event, or no start.
 */
package com.hp.linkreadersdk.internal.payoffs;

import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.resolver.factories.CalendarEventIntentFactory;

import biweekly.Biweekly;
import biweekly.ICalVersion;
import biweekly.ICalendar;
import biweekly.component.VEvent;
import biweekly.io.TimezoneInfo;
import biweekly.io.WriteContext;
import biweekly.io.scribe.property.RecurrenceRuleScribe;

/**
 * Reads a vCalendar ("BEGIN:VCALENDAR ... BEGIN:VEVENT ...") into a {@link CalendarEventPayoff}.
 */
public class CalendarPayoffParser {

    public CalendarEventPayoff parse(String data, TriggerType source) throws PayoffParseException {
        ICalendar calendar;
        try {
            // Runtime exceptions from Biweekly become PayoffParseException with the cause kept.
            // Null data gives a null calendar and the "without an event" error below.
            calendar = data == null ? null : Biweekly.parse(data).first();
        } catch (RuntimeException e) {
            throw new PayoffParseException("vCalendar not readable", e);
        }
        if (calendar == null || calendar.getEvents().isEmpty()) {
            throw new PayoffParseException("vCalendar without an event");
        }
        VEvent event = calendar.getEvents().get(0);
        if (event.getDateStart() == null || event.getDateStart().getValue() == null) {
            throw new PayoffParseException("event without a start");
        }
        long begin = event.getDateStart().getValue().getTime();
        // An event with no end gives 0, which the payoff keeps as its end timestamp.
        long end = event.getDateEnd() != null ? event.getDateEnd().getValue().getTime() : 0;
        // The recurrence rule is written back to text in iCalendar 2.0 form, for example
        // "FREQ=WEEKLY", and is null when the event has none.
        String rrule = event.getRecurrenceRule() == null ? null
                : new RecurrenceRuleScribe().writeText(event.getRecurrenceRule(),
                        new WriteContext(ICalVersion.V2_0, new TimezoneInfo(), null));
        // A missing summary, description or location becomes an empty string, not null. Whether
        // the event is all-day is decided by CalendarEventIntentFactory.isAllDay.
        return new CalendarEventPayoff(
                event.getSummary() != null ? event.getSummary().getValue() : "",
                event.getDescription() != null ? event.getDescription().getValue() : "",
                event.getLocation() != null ? event.getLocation().getValue() : "",
                begin, end, CalendarEventIntentFactory.isAllDay(event), rrule, source);
    }
}
