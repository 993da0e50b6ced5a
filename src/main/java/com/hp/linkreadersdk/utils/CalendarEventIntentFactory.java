/*
 * Builds an ACTION_INSERT intent on the calendar events URI, filled in from a
 * CalendarEventPayoff's title, place, description, start and all-day flag. This adds the payoff
 * form next to the inherited vCalendar form.
 */
package com.hp.linkreadersdk.utils;

import android.content.Intent;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;

import com.hp.linkreadersdk.internal.payoffs.CalendarEventPayoff;

/**
 * The intent that adds a calendar payoff's event to the calendar; the vCalendar form is in
 * {@link com.hp.linkreadersdk.resolver.factories.CalendarEventIntentFactory}.
 */
public class CalendarEventIntentFactory extends com.hp.linkreadersdk.resolver.factories.CalendarEventIntentFactory {

    public Intent createFromPayoff(CalendarEventPayoff payoff) {
        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(Events.CONTENT_URI)
                .putExtra(Events.TITLE, payoff.getTitle())
                .putExtra(Events.EVENT_LOCATION, payoff.getLocation())
                .putExtra(Events.DESCRIPTION, payoff.getDescription())
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, payoff.getBeginTimestamp())
                .putExtra(Events.ALL_DAY, payoff.isAllDay());
        // An end timestamp of 0 counts as no end, so the extra is left out instead of being set to
        // the epoch.
        if (payoff.getEndTimestamp() != 0) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, payoff.getEndTimestamp());
        }
        // The recurrence rule is only added when present, so a one-off event carries no RRULE
        // extra.
        if (payoff.getRecurrenceRule() != null) {
            intent.putExtra(Events.RRULE, payoff.getRecurrenceRule());
        }
        return intent;
    }
}
