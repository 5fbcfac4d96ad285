/*
 * Holds one calendar event's properties as a Lombok bean, with a getter and setter for each field.
 */
package com.ixdaria.office365;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A calendar event.
 */
@Getter
@Setter
public class EventItem extends ModelItem
{
    /**
     * Boxed, so it can be null as well as true or false, unlike the primitive flags, which default
     * to false.
     */
    private Boolean allowNewTimeProposals;
    private List<String> attendees;
    private String bodyPreview;
    private boolean extensions;
    private Boolean hasAttachments;
    private String end;
    private String iCalUId;
    private int importance;
    private String location;
    private List<String> locations;
    private boolean allDay;
    private boolean cancelled;
    private boolean draft;
    private boolean onlineMeeting;
    private String onlineMeetingProvider;
    private String onlineMeetingUrl;
    /**
     * For a boolean field named isX, Lombok names the getter isOrganizer and the setter
     * setOrganizer.
     */
    private boolean isOrganizer;
    private String organizer;
    private boolean reminderOn;
    private String originalStartTimeZone;
    private String recurrence;
    private int reminderMinutesBeforeStart;
    private String responseStatus;
    private String start;
    private boolean responseRequested;
    private String seriesMasterId;
    private String subject;
    private List<String> categories;
    private int showAs;

    /**
     * Gives this flag a has- name; Lombok's own getter for it is isExtensions.
     */
    public boolean hasExtensions()
    {
        return extensions;
    }
}
