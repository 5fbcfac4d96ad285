/*
 * Delivers seven kinds of messages (debug, hidden info, info, warning, error, system info and
 * system error) to the listeners in the inherited list, each fire method calling the matching
 * EventHandler callback. Every fire method locks the list and may print a trace line. It then
 * turns the argument into a JobEvent and calls each listener in insertion order on the caller's
 * thread. A separate closed flag can be set and read.
 */
package com.ixdaria.event;

import com.ixdaria.afc.util.LogUtil;

import java.text.MessageFormat;
import java.util.Iterator;

/**
 * <b>GeneralEvent</b> delivers debug, info, warning, error and system events to
 * {@link EventHandler} listeners.
 */
public class GeneralEvent extends AbstractEvent
{
    /**
     * Read once at class load from its own system property, separate from the base class flag;
     * only true, in any letter case, enables tracing.
     */
    private final static  boolean DEBUG2 = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.event.GeneralEvent.debug"));

    /**
     * Flag for closing event, by default false.
     */
    private volatile boolean closed = false;
    
    /**
     * Checks if event is closed
     */
    public boolean isClosed()
    {
        return closed;
    }
    
    /**
     * Closes this event
     */
    public void close()
    {
        // Only sets the flag and leaves the list and its listeners as they are; the field is
        // volatile, so other threads see the change without locking.
        closed = true;
    }        
    
    /**
     * Delivers debug information to {@link EventHandler}
     * @param obj message
     */
    public void fireDebugEvent(Object obj) 
    {
        // Holding the list lock for the whole delivery makes add and remove calls from other
        // threads wait until every listener has returned. A listener that adds or removes
        // listeners from inside its callback would change the list under the running iterator and
        // cause a ConcurrentModificationException.
        synchronized (listeners)
        {
            if (DEBUG2)
            {
                String pattern = "{0} [GeneralEvent.fireDebugEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''";
                // With tracing on, obj must not be null because obj.toString() is called here; the
                // size printed is the listener count at the moment of firing.
                System.out.println(MessageFormat.format(pattern, new String[]{LogUtil.getLogPrefix(), Thread.currentThread().getName(), obj.toString(), Integer.toString(listeners.size())}));
            }
            // This early return only adds a printed note: with tracing off, an empty list runs the
            // loop zero times, so in either case no listener is called.
            if (DEBUG2 && listeners.size() == 0)
            {
                System.out.println("[GeneralEvent.fireDebugEvent] No listeners added, obj=" + obj.toString());
                return;
            }
            // A JobEvent argument is passed on unchanged and keeps its own source, so an event
            // first made by another GeneralEvent still names that source when forwarded here. Any
            // other value, including null when tracing is off, is wrapped with this object as
            // source.
            JobEvent e = obj instanceof JobEvent ? (JobEvent)obj : new JobEvent(this, obj);
            // Each listener must implement EventHandler; a failed cast or an exception from a
            // callback stops delivery to the remaining listeners and reaches the caller.
            for(Iterator i=listeners.iterator(); i.hasNext(); )
                ((EventHandler)i.next()).onDebug(e);
        }
    }
    
    
    /**
     * Delivers hidden information to {@link EventHandler}
     * @param obj message
     */
    public void fireHideInfoEvent(Object obj) 
    {
        // Same steps as fireDebugEvent, ending in onHideInfo, with the same trace and empty-list
        // rules.
        synchronized (listeners)
        {
            if (DEBUG2)
            {
                String pattern = "{0} [GeneralEvent.fireHideInfoEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''";
                System.out.println(MessageFormat.format(pattern, new String[]{LogUtil.getLogPrefix(), Thread.currentThread().getName(), obj.toString(), Integer.toString(listeners.size())}));
            }
        
            if (DEBUG2 && listeners.size() == 0)
            {
                System.out.println("[GeneralEvent.fireHideInfoEvent] No listeners added, obj=" + obj.toString());
                return;
            }
            JobEvent e = obj instanceof JobEvent ? (JobEvent)obj : new JobEvent(this, obj);
            for(Iterator i=listeners.iterator(); i.hasNext(); )
                ((EventHandler)i.next()).onHideInfo(e);
        }
    }
    
    /**
     * Delivers information to {@link EventHandler}
     * @param obj information message
     */

    public void fireInfoEvent(final Object obj) 
    {
        // Callbacks run on the calling thread while the lock is held, so a slow onInfo delays both
        // the caller and any thread changing listeners.
        synchronized (listeners)
        {
            if (DEBUG2)
            {
                String pattern = "{0} [GeneralEvent.fireInfoEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''";
                System.out.println(MessageFormat.format(pattern, new String[]{LogUtil.getLogPrefix(), Thread.currentThread().getName(), obj.toString(), Integer.toString(listeners.size())}));
            }
            if (DEBUG2 && listeners.size() == 0)
            {
                System.out.println("[GeneralEvent.fireInfoEvent] No listeners added, obj=" + obj.toString());
                return;
            }
            JobEvent e = obj instanceof JobEvent ? (JobEvent)obj : new JobEvent(this, obj);
            for(Iterator i=listeners.iterator(); i.hasNext(); )
                ((EventHandler)i.next()).onInfo(e);
        }
    }    
    
    
    /**
     * Delivers a warning to {@link EventHandler}
     * @param obj warning message
     */

    public void fireWarnEvent(final Object obj) 
    {
        // Same flow as fireDebugEvent but ends in onWarn; the final parameter only stops the
        // method from reassigning obj.
        synchronized (listeners)
        {
            if (DEBUG2)
            {
                String pattern = "{0} [GeneralEvent.fireWarnEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''";
                System.out.println(MessageFormat.format(pattern, new String[]{LogUtil.getLogPrefix(), Thread.currentThread().getName(), obj.toString(), Integer.toString(listeners.size())}));
            }
            if (DEBUG2 && listeners.size() == 0)
            {
                System.out.println("[GeneralEvent.fireWarnEvent] No listeners added, obj=" + obj.toString());
                return;
            }
            JobEvent e = obj instanceof JobEvent ? (JobEvent)obj : new JobEvent(this, obj);
            for(Iterator i=listeners.iterator(); i.hasNext(); )
                ((EventHandler)i.next()).onWarn(e);
        }
    }    
    
    
    /**
     * Delivers an error to {@link EventHandler}
     * @param obj error message
     */

    public void fireErrorEvent(final Object obj) 
    {
        synchronized (listeners)
        {
            if (DEBUG2)
            {
                String pattern = "{0} [GeneralEvent.fireErrorEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''";
                System.out.println(MessageFormat.format(pattern, new String[]{LogUtil.getLogPrefix(), Thread.currentThread().getName(), obj.toString(), Integer.toString(listeners.size())}));
            }
            if (DEBUG2 && listeners.size() == 0)
            {
                System.out.println("[GeneralEvent.fireErrorEvent] No listeners added, obj=" + obj.toString());
                return;
            }
            JobEvent e = obj instanceof JobEvent ? (JobEvent)obj : new JobEvent(this, obj);
            // A listener that throws here keeps every later listener from seeing this error.
            for(Iterator i=listeners.iterator(); i.hasNext(); )
                ((EventHandler)i.next()).onError(e);
        }
    }    
    
    
    /**
     * Delivers system information to {@link EventHandler}
     * @param obj system information message
     */

    public void fireSystemInfoEvent(final Object obj) 
    {
        // Same flow, delivering to onSystemInfo.
        synchronized (listeners)
        {
            if (DEBUG2)
            {
                String pattern = "{0} [GeneralEvent.fireSystemInfoEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''";
                System.out.println(MessageFormat.format(pattern, new String[]{LogUtil.getLogPrefix(), Thread.currentThread().getName(), obj.toString(), Integer.toString(listeners.size())}));
            }
            if (DEBUG2 && listeners.size() == 0)
            {
                System.out.println("[GeneralEvent.fireSystemInfoEvent] No listeners added, obj=" + obj.toString());
                return;
            }
            JobEvent e = obj instanceof JobEvent ? (JobEvent)obj : new JobEvent(this, obj);
            for(Iterator i=listeners.iterator(); i.hasNext(); )
                ((EventHandler)i.next()).onSystemInfo(e);
        }
    }    
    
    
    /**
     * Delivers a system error to {@link EventHandler}
     * @param obj system error message
     */

    public void fireSystemErrorEvent(final Object obj) 
    {
        // Last of the seven delivery methods, ending in onSystemError; its trace and empty-list
        // behavior match the others.
        synchronized (listeners)
        {
            if (DEBUG2)
            {
                String pattern = "{0} [GeneralEvent.fireSystemErrorEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''";
                System.out.println(MessageFormat.format(pattern, new String[]{LogUtil.getLogPrefix(), Thread.currentThread().getName(), obj.toString(), Integer.toString(listeners.size())}));
            }
            if (DEBUG2 && listeners.size() == 0)
            {
                System.out.println("[GeneralEvent.fireSystemErrorEvent] No listeners added, obj=" + obj.toString());
                return;
            }
            // All listeners receive the same JobEvent instance rather than separate copies.
            JobEvent e = obj instanceof JobEvent ? (JobEvent)obj : new JobEvent(this, obj);
            for(Iterator i=listeners.iterator(); i.hasNext(); )
                ((EventHandler)i.next()).onSystemError(e);
        }
    }    
}
