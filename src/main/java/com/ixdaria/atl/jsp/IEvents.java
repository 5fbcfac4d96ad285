/*
 * Gives a label, tab or link its list of client-side events. Adapter keeps them in its own list.
 */
package com.ixdaria.atl.jsp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Client-side events (IEvents$Event) attached to a label, tab or link.
 */
public interface IEvents
{
    public List<IEvents$Event> getEvents();

    public static class Adapter implements IEvents
    {
        private final List<IEvents$Event> events;

        public Adapter(IEvents$Event... events)
        {
            // A null array, which comes only from passing null explicitly, gives an empty list.
            // Otherwise the events go into a new mutable list that may grow later.
            this.events = (events == null) ? new ArrayList<IEvents$Event>() : new ArrayList<IEvents$Event>(Arrays.asList(events));
        }

        @Override
        public List<IEvents$Event> getEvents()
        {
            return events;
        }
    }
}
