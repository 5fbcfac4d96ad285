package com.ixdaria.restore;

import com.ixdaria.afc.util.QueueItem;

/**
 * Queue item holding a name and the TaskHandler that processes it; isDeferred returns false unless
 * a subclass overrides it.
 */
public abstract class NamedTask implements QueueItem
{

    protected String name;

    protected TaskHandler handler;

    protected NamedTask(String pName, TaskHandler pHandler)
    {
        name = pName;
        handler = pHandler;
    }

    public String getName()
    {
        return name;
    }

    public TaskHandler getHandler()
    {
        return handler;
    }

    public boolean isDeferred()
    {
        return false;
    }
}
