/*
 * Recurrence frequencies, declared from the shortest period to the longest.
 */
package biweekly.util.com.google.ical.values;

public enum Frequency {
    SECONDLY,
    MINUTELY,
    HOURLY,
    DAILY,
    WEEKLY,
    MONTHLY,
    YEARLY
}
