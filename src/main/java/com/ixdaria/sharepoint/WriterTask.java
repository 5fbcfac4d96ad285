package com.ixdaria.sharepoint;

import com.ixdaria.afc.util.CancellableTask;

/**
 * The work that ends a written file (e.g. copying its temp file to the target), run on the file
 * set's writer queue.
 */
public abstract class WriterTask implements CancellableTask
{
    /**
     * Volatile so that a cancel from another thread is seen by the running task.
     */
    protected volatile boolean cancelled;

    public void cancel()
    {
        cancelled = true;
    }
}
