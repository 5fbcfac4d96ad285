package com.ixdaria.restore;

/**
 * A running task that can be asked to stop.
 */
public interface AbortableTask
{
    /**
     * Asks the task to stop.
     */
    void abort();
}
