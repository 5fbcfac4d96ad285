package com.ixdaria.atl.jsp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Client-side events (an HTML event attribute and its script) attached to a label, tab or link.
 */
public interface IEvents
{
    public List<Event> getEvents();

    public static class Event
    {
        private final String name;

        private final String script;

        public Event(String name, String script)
        {
            this.name = name;
            this.script = script;
        }

        public String getName()
        {
            return name;
        }

        public String getScript()
        {
            return script;
        }
    }

    public static class Adapter implements IEvents
    {
        private final List<Event> events;

        public Adapter(Event... events)
        {
            this.events = (events == null) ? new ArrayList<Event>() : new ArrayList<Event>(Arrays.asList(events));
        }

        @Override
        public List<Event> getEvents()
        {
            return events;
        }
    }
}
