/*
 * Decides whether two calendar events carry the same data. The typed EventItem overload does the
 * work: it runs the inherited base-field check, then one && chain over attendees, body preview,
 * timing, locations, meeting settings, organizer, reminder, recurrence, response and categories.
 * The ModelItem override forwards to it, so a caller holding only ModelItem references still gets
 * the full event comparison. Flags, the reminder minutes, and the importance and show-as values
 * are compared with ==, while most objects and collections are handed to ObjectUtil.isEqual.
 */
package com.ixdaria.office365;

import com.ixdaria.ani.util.ObjectUtil;

/**
 * Equality for calendar events: attendees, timing, meeting settings, organizer, reminder and
 * recurrence.
 */
public class EventEquality extends AbstractItemEquality
{
    /**
     * Returns true only when the base check and every field below agree. The leading true lets
     * every condition start with && in the same form. Example: two events alike except for
     * reminder minutes 15 and 30 fail at that condition, and the response status, start, series
     * master id, subject, categories and show-as are never read.
     */
    public boolean equalsItem(EventItem a, EventItem b)
    {
        // The base fields are checked first, so a mismatch there skips the long event comparison.
        if (false == super.equalsItem(a, b)) return false;

        // Null-safe checks with equals are used for the attachments flag and the iCal UID; both
        // null counts as equal.
        return (true
                && a.getAllowNewTimeProposals() == b.getAllowNewTimeProposals()
                && ObjectUtil.isEqual(a.getAttendees(), b.getAttendees())
                && ObjectUtil.isEqual( (Object)a.getBodyPreview(), (Object)b.getBodyPreview() )
                && a.hasExtensions() == b.hasExtensions()
                && ( a.getHasAttachments() == null ? b.getHasAttachments() == null
                : a.getHasAttachments().equals( b.getHasAttachments() ) )
                && ObjectUtil.isEqual(a.getEnd(), b.getEnd())
                && ( a.getICalUId() == null ? b.getICalUId() == null
                : a.getICalUId().equals( b.getICalUId() ) )
                && a.getImportance() == b.getImportance()
                && ObjectUtil.isEqual( (Object)a.getLocation(), (Object)b.getLocation() )
                && ObjectUtil.isEqual(a.getLocations(), b.getLocations())
                && a.isAllDay() == b.isAllDay()
                && a.isCancelled() == b.isCancelled()
                && a.isDraft() == b.isDraft()
                && a.isOnlineMeeting() == b.isOnlineMeeting()
                && ObjectUtil.isEqual( (Object)a.getOnlineMeetingProvider(), (Object)b.getOnlineMeetingProvider() )
                && ObjectUtil.isEqual( (Object)a.getOnlineMeetingUrl(), (Object)b.getOnlineMeetingUrl() )
                && a.isOrganizer() == b.isOrganizer()
                && ObjectUtil.isEqual(a.getOrganizer(), b.getOrganizer())
                && a.isReminderOn() == b.isReminderOn()
                && ObjectUtil.isEqual( (Object)a.getOriginalStartTimeZone(), (Object)b.getOriginalStartTimeZone() )
                && ObjectUtil.isEqual( (Object)a.getRecurrence(), (Object)b.getRecurrence() )
                && a.getReminderMinutesBeforeStart() == b.getReminderMinutesBeforeStart()
                && ObjectUtil.isEqual(a.getResponseStatus(), b.getResponseStatus())
                && ObjectUtil.isEqual(a.getStart(), b.getStart())
                && a.isResponseRequested() == b.isResponseRequested()
                && ObjectUtil.isEqual( (Object)a.getSeriesMasterId(), (Object)b.getSeriesMasterId() )
                && ObjectUtil.isEqual( (Object)a.getSubject(), (Object)b.getSubject() )
                && ObjectUtil.isEqual(a.getCategories(), b.getCategories())
                && a.getShowAs() == b.getShowAs()
        );
    }

    /**
     * Overrides the generic entry point, so calls made through a ModelItem or parent-class
     * reference still run the event comparison above.
     */
    @Override
    public boolean equalsItem(ModelItem a, ModelItem b)
    {
        // Both arguments must be EventItem, or the cast throws ClassCastException.
        return equalsItem((EventItem)a, (EventItem)b);
    }
}
