/*
 * Keeps the listener list that every event subclass shares and delivers through. Additions,
 * removals and the subclasses' delivery loops all lock the list object itself, so changes and
 * deliveries from different threads run one at a time.
 */
package com.ixdaria.event;

import com.ixdaria.afc.util.LogUtil;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.EventListener;
import java.util.LinkedList;

public abstract class AbstractEvent implements EventSource
{
    /**
     * Read once when the class loads; only the value true, in any letter case, turns on the trace
     * lines, and an unset property leaves it false.
     */
    public final static boolean DEBUG = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.event.AbstractEvent.debug"));
    
    /**
     * Holds listeners in the order they were added, and is also the lock that every change and
     * every delivery synchronizes on.
     */
    protected final LinkedList listeners = new LinkedList();    
    
    /**
     * Gets collection of listeners
     */
    public final Collection getListeners()
    {
        return listeners;
    }
    
    public void addListener(EventListener l)
    {
        if (l == null)
            return;
        synchronized (listeners)
        {
            if (DEBUG)
            {
                String pattern = "{0} [AbstractEvent.addListener] TotalListeners=''{3}'' Thread=''{1}'' EventListener=''{2}(@{4})''";
                System.out.println(MessageFormat.format(pattern, new String[]{LogUtil.getLogPrefix(), Thread.currentThread().getName(), l.toString(), Integer.toString(listeners.size()), Integer.toString(l.hashCode())}));
            }
            
            // Duplicates are judged by equals, so a second equal listener is dropped without
            // notice; the trace above prints the count before the add.
            if (!listeners.contains(l))
                listeners.add(l);
        }
    }
    
    public void removeListener(EventListener l)
    {
        if (l == null)
            return;
        synchronized (listeners)
        {
            if (DEBUG)
            {
                String pattern = "{0} [AbstractEvent.removeListener] TotalListeners=''{3}'' Thread=''{1}'' EventListener=''{2}(@{4})''";
                System.out.println(MessageFormat.format(pattern, new String[]{LogUtil.getLogPrefix(), Thread.currentThread().getName(), l.toString(), Integer.toString(listeners.size()), Integer.toString(l.hashCode())}));
            }
            
            // LinkedList.remove drops the first equal element and does nothing when no element
            // matches.
            listeners.remove(l);
        }
    }
    
    /**
     * Removes all listeners
     */
    public void removeAllListeners()
    {
        synchronized (listeners)
        {
            if (DEBUG)
            {
                String pattern = "{0} [AbstractEvent.removeAllListeners] TotalListeners=''{2}'' Thread=''{1}''";
                System.out.println(MessageFormat.format(pattern, new String[]{LogUtil.getLogPrefix(), Thread.currentThread().getName(), Integer.toString(listeners.size())}));
            }
            
            listeners.clear();
        }
    }
}
