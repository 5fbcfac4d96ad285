/*
 * Base for handlers that keep a download listener and a cache logger, leaving run, error handling
 * and processing of a chunk owner with its offer queue to subclasses.
 */
package com.ixdaria.restore;

public abstract class TaskHandler
{

    protected DownloadListener context;

    protected CacheLogger listener;

    protected TaskHandler(DownloadListener pContext, CacheLogger pLogger)
    {
        context = pContext;
        listener = pLogger;
    }

    public abstract void run();

    public abstract void onError(Throwable pThrown, String pPriorityId);

    public abstract boolean process(ChunkOwner pOwner, ChunkOfferQueue pWaiter);

}
