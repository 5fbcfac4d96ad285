package com.ixdaria.restore;

/**
 * A task run on its own thread at a fixed interval beside a job (e.g. the monitor of an integrity
 * check), until the job stops it or it is aborted.
 */
public abstract class PeriodicTask extends com.ixdaria.afc.util.PeriodicTask implements AbortableTask
{
    protected PeriodicTask(long interval)
    {
        super(interval);
    }

    /** Ends the task when its job ends. */
    public void stopTask()
    {
        stop();
    }

    /**
     * abort and stopTask do the same thing: both call stop().
     */
    public void abort()
    {
        stop();
    }
}
