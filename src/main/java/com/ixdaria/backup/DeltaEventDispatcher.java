package com.ixdaria.backup;

import java.util.Iterator;

/**
 * Dispatches DeltaBuilder-related events.
 */
public class DeltaEventDispatcher extends EventSource
{
    /**
     * Dispatch a delta start listener event to all listeners
     * registered with this dispatcher.
     *
     * @param object Information object passed to listeners.
     */
    public void fireStart(Object object)
    {
        // One event object is shared by all listeners.
        DeltaEvent event = new DeltaEvent(this, object);

        // Holding the lock means the listener list cannot change while the event is delivered; a
        // listener that blocks holds up other dispatches.
        synchronized (this.lock)
        {
            for (Iterator it = this.getListeners().iterator(); it.hasNext();)
            {
                ((DeltaListener) it.next()).onStart(event);
            }
        }
    }
    
    /**
     * Dispatch a delta end listener event to all listeners
     * registered with this dispatcher.
     *
     * @param object Information object passed to listeners.
     */
    public void fireEnd(Object object)
    {
        DeltaEvent event = new DeltaEvent(this, object);

        synchronized (this.lock)
        {
            for (Iterator it = this.getListeners().iterator(); it.hasNext();)
            {
                ((DeltaListener) it.next()).onEnd(event);
            }
        }
    }

    /**
     * Dispatches an out of memory listener event to all listeners
     * registered with this dispatcher.
     *
     * @param object Information object passed to listeners.
     */
    public void fireOutOfMemory(Object object)
    {
        DeltaEvent event = new DeltaEvent(this, object);

        synchronized (this.lock)
        {
            for (Iterator it = this.getListeners().iterator(); it.hasNext();)
            {
                ((DeltaListener) it.next()).onOutOfMemory(event);
            }
        }

    }

    /**
     * Dispatches a block match listener event to all listeners
     * registered with this dispatcher.
     *
     * @param object Information object passed to listeners.
     */
    public void fireBlockMatched(Object object)
    {
        DeltaEvent event = new DeltaEvent(this, object);

        synchronized (this.lock)
        {
            for (Iterator it = this.getListeners().iterator(); it.hasNext();)
            {
                ((DeltaListener) it.next()).onBlockMatched(event);
            }
        }
    }
    
    /**
     * Dispatches an append listener event to all listeners
     * registered with this dispatcher.
     *
     * @param object Information object passed to listeners.
     */
    public void fireAppend(Object object)
    {
        DeltaEvent event = new DeltaEvent(this, object);

        synchronized (this.lock)
        {
            for (Iterator it = this.getListeners().iterator(); it.hasNext();)
            {
                ((DeltaListener) it.next()).onAppend(event);
            }
        }
    }
    
    /**
     * Dispatches a progress listener event to all listeners
     * registered with this dispatcher.
     *
     * @param object Information object passed to listeners.
     */
    public void fireProgress(Object object)
    {
        DeltaEvent event = new DeltaEvent(this, object);
        
        synchronized (this.lock)
        {
            for (Iterator it = this.getListeners().iterator(); it.hasNext();)
            {
                ((DeltaListener) it.next()).onProgress(event);
            }
        }
    }

    /**
     * Dispatches an interrupted listener event to all listeners
     * registered with this dispatcher.
     *
     * @param object Information object passed to listeners.
     */
    public void fireInterrupted(Object object)
    {
        DeltaEvent event = new DeltaEvent(this, object);

        synchronized (this.lock)
        {
            for (Iterator it = this.getListeners().iterator(); it.hasNext();)
            {
                ((DeltaListener) it.next()).onInterrupted(event);
            }
        }
    }

    /**
     * Dispatches a copy listener event to all listeners
     * registered with this dispatcher.
     *
     * @param object Information object passed to listeners.
     */
    public void fireCopy(Object object)
    {
        DeltaEvent event = new DeltaEvent(this, object);

        synchronized (this.lock)
        {
            for (Iterator it = this.getListeners().iterator(); it.hasNext();)
            {
                ((DeltaListener) it.next()).onCopy(event);
            }
        }
    }

    /**
     * Dispatches a checksum listener event to all listeners
     * registered with this dispatcher.
     *
     * @param object Information object passed to listeners.
     */
    public void fireChecksumFound(Object object)
    {
        DeltaEvent event = new DeltaEvent(this, object);

        synchronized (this.lock)
        {
            for (Iterator it = this.getListeners().iterator(); it.hasNext();)
            {
                ((DeltaListener) it.next()).onChecksumFound(event);
            }
        }
    }

    /**
     * Dispatches a file read event to all listeners
     * registered with this dispatcher.
     *
     * @param object Information object passed to listeners.
     */
    public void fireFileRead(Object object)
    {
        DeltaEvent event = new DeltaEvent(this, object);

        synchronized (this.lock)
        {
            for (Iterator it = this.getListeners().iterator(); it.hasNext();)
            {
                ((DeltaListener) it.next()).onFileRead(event);
            }
        }
    }
    
    /**
     * Dispatches a finish event to all registered listeners.
     */
    public void fireFinish(Object object)
    {
        DeltaEvent event = new DeltaEvent(this, object);

        synchronized(this.lock)
        {
            for (Iterator it = this.getListeners().iterator(); it.hasNext();)
            {
                ((DeltaListener) it.next()).onFinish(event);
            }
        }
    }
}
