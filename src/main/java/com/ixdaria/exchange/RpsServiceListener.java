package com.ixdaria.exchange;

/**
 * Run when a replication manager ends its work: tells the manager's log which destination's
 * service is let go.
 */
public class RpsServiceListener implements Runnable
{
    private final RpsService service;
    private final AbstractFileManager manager;
    private final String cacheRootId;

    public RpsServiceListener(RpsService service, AbstractFileManager manager, String cacheRootId)
    {
        this.service = service;
        this.manager = manager;
        this.cacheRootId = cacheRootId;
    }

    @Override
    public void run()
    {
        // This only logs, with the service's toString as it is. Nothing is closed here.
        manager.logMessage("RpsServiceListener.run", "Replication service of " + cacheRootId + " ended: " + service);
    }
}
