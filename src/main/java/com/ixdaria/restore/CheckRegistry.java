package com.ixdaria.restore;

import java.util.HashMap;
import java.util.Map;

/**
 * The checks of this client that are set up or running, by kind ("IntegrityCheck"), so that a stop
 * request finds the one to stop.
 */
public class CheckRegistry
{
    private final Map<String, BaseTask> tasks = new HashMap<String, BaseTask>();

    public synchronized void register(IntegrityCheckManager check)
    {
        // There is one check per kind; registering a second check replaces the first.
        tasks.put("IntegrityCheck", check);
    }

    public synchronized void release(String kind)
    {
        // Releasing a kind that is not registered does nothing.
        tasks.remove(kind);
    }

}
