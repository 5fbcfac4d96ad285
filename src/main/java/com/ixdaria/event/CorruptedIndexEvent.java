/*
 * Adds a corrupted-index notification to the general event. It wraps the given object in a
 * JobEvent and hands it to each registered listener, as a CorruptedIndexListener, in the order the
 * listeners were added.
 */
package com.ixdaria.event;

import com.ixdaria.afc.util.LogUtil;

import java.text.MessageFormat;
import java.util.Iterator;

public class CorruptedIndexEvent extends GeneralEvent
{
    public final static String  DEBUG_PROPERTY      = System.getProperty("com.ixdaria.afc.event.CorruptedIndexEvent.debug");

    public final static boolean DEBUG3              = "true".equalsIgnoreCase(DEBUG_PROPERTY);
    
    public CorruptedIndexEvent()
    {
    }
    
    /**
     * Delivers Corrupted Index to {@link CorruptedIndexListener}
     */
    public synchronized void fireCorruptedIndexEvent(Object obj)
    {
        synchronized (listeners)
        {
            if (DEBUG3)
            {
                String pattern = "{0} [CorruptedIndexEvent.fireCorruptedIndexEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''";
                System.out.println(MessageFormat.format(pattern, new String[]{LogUtil.getLogPrefix(), Thread.currentThread().getName(), obj.toString(), Integer.toString(listeners.size())}));
            }
            JobEvent e = new JobEvent(this, obj);
            // Every listener on this source must implement CorruptedIndexListener, or the cast
            // throws partway through after earlier listeners were called; unlike GeneralEvent, an
            // incoming JobEvent is wrapped again.
            for(Iterator i=listeners.iterator(); i.hasNext(); )
                ((CorruptedIndexListener)i.next()).onCorruptedIndex(e);
        }
    }
}
