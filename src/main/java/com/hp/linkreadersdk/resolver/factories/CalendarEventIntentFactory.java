package com.hp.linkreadersdk.resolver.factories;

import android.content.Intent;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;

import biweekly.Biweekly;
import biweekly.ICalVersion;
import biweekly.ICalendar;
import biweekly.component.VEvent;
import biweekly.io.TimezoneInfo;
import biweekly.io.WriteContext;
import biweekly.io.scribe.property.RecurrenceRuleScribe;
import biweekly.property.RecurrenceRule;
import biweekly.util.ICalDate;

import com.hp.linkreadersdk.resolver.QRCodeKnownTypes;

import java.util.Calendar;

import javax.inject.Singleton;

@Singleton
public class CalendarEventIntentFactory {
  public Intent createForUri(String uri) {
    QRCodeKnownTypes qpType = QRCodeKnownTypes.fromUri(uri, null);
    if (!QRCodeKnownTypes.EVENT.equals(qpType)) {
      throw new IllegalArgumentException("QRC type not found");
    } // end, if
    
    // Only the first calendar in the text is read, and only its first component is used; a payload
    // whose first component is not a VEvent fails the cast with ClassCastException.
    ICalendar iCalendar = Biweekly.parse(uri).first();
    VEvent vEvent = (VEvent) iCalendar.getEvents().get(0);
    
    // DTSTART is required here: an event without one throws NullPointerException instead of
    // producing an intent.
    long startTime = vEvent.getDateStart().getValue().getTime();
    // Zero marks "no end"; the end-time extra is then left out rather than sent as the epoch.
    long endTime = 0;
    if (vEvent.getDateEnd() != null) {
      endTime = vEvent.getDateEnd().getValue().getTime();
    } // end, if
    
    // Missing SUMMARY, LOCATION and DESCRIPTION become empty strings, so the insert intent always
    // carries all three extras.
    String title = "";
    if (vEvent.getSummary() != null) {
      title = vEvent.getSummary().getValue();
    } // end, if
    
    String location = "";
    if (vEvent.getLocation() != null) {
      location = vEvent.getLocation().getValue();
    } // end, if
    
    String description = "";
    if (vEvent.getDescription() != null) {
      description = vEvent.getDescription().getValue();
    }
    
    Boolean allDay = isAllDay(vEvent);

    Intent intent = new Intent(Intent.ACTION_INSERT)
      .setData(Events.CONTENT_URI)
      .putExtra(Events.TITLE, title)
      .putExtra(Events.EVENT_LOCATION, location)
      .putExtra(Events.DESCRIPTION, description)
      .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime)
      .putExtra(Events.ALL_DAY, allDay);
    
    if (endTime != 0) {
      intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime);
    } // end, if
    
    // The RRULE is passed as text after being rewritten in iCal 2.0 form, so the calendar app
    // receives the rule body without the "RRULE:" prefix.
    String rrule = null;
    if (vEvent.getRecurrenceRule() != null) {
      rrule = toRRULEString(vEvent.getRecurrenceRule());
    } // end, if
    
    if (rrule != null) {
      intent.putExtra(Events.RRULE, rrule);
    } // end, if
    
    return intent;
  }

  /**
   * Translates Biweekly RecurrenceRule iCal entity into the iCal compliant String.
   * 
   * This is the content that appears after "RRULE:" in a QR code containing an event that
   * recurs.
   * 
   * This method writes the rule in the iCal V2.0 form.
   */
  private String toRRULEString(RecurrenceRule rrule) {
    return new RecurrenceRuleScribe().writeText(rrule,
                                                new WriteContext(ICalVersion.V2_0,
                                                                 new TimezoneInfo(), null));
  }

  public boolean isValid(ICalendar iCalendar) {
    // Each property is dereferenced without a null check, so an event lacking DTEND or SUMMARY
    // throws NullPointerException instead of returning false.
    return ((VEvent)iCalendar.getEvents().get(0)).getDateStart().getValue().getTime() != 0 &&
           ((VEvent)iCalendar.getEvents().get(0)).getDateEnd().getValue().getTime() != 0 &&
           ((VEvent)iCalendar.getEvents().get(0)).getSummary().getValue() != null;
  }


  /**
   * Determines whether an all-day DateStart/DateEnd time period is represented
   * in an iCal content definition.
   * 
   * From the RFC spec: An "all day" event is represented as a time period which starts at midnight
   * at the beginning of the day and goes to midnight at the end of that day -- for example, 
   * for December 25, the DTSTART/DTEND period should be:
   * DTSTART;VALUE=DATE:20001225
   * DTEND;VALUE=DATE:20001226
   * 
   * So after parsing the DTSTART/DTEND ICalDate instances, we need to discover whether it's a date-only
   * value (e.g., 20001225) rather than 20001225T203500-00800
   * 
   * For date-only, we also expect that across all-day events, DateStart will be exactly 24hr smaller
   * than DateEnd.
   * 
   * If DateEnd isn't in the event, a date-only DateStart is treated as an all-day event.
   * 
   * @return true if event with this calendar is intended to be an all-day event.
   */
  public static boolean isAllDay(VEvent calEvent) {
    ICalDate dtStart = calEvent.getDateStart().getValue();
    ICalDate dtEnd = null;
    if (calEvent.getDateEnd() != null) {
      dtEnd = calEvent.getDateEnd().getValue();
    } // end, if
    
    // DATE format is "yyyyMMdd"
    if (dtStart.hasTime() || (dtEnd != null && dtEnd.hasTime())) {
      return false;
    } // end, if
    
    if (dtEnd != null) {
      // The end must be exactly one calendar day after the start, e.g. 20001225 to 20001226; a
      // two-day span such as 20001225 to 20001227 is not all-day.
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(dtStart);
      calendar.add(Calendar.DATE, 1);
      
      return dtEnd.equals(calendar.getTime());
    } // end, if
    
    return true;
  }
  
}
