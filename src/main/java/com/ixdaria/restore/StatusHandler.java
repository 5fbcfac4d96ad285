package com.ixdaria.restore;

/**
 * Tells a long-running disk operation whether its job still runs (0 running, 1 stop requested,
 * 3 stop requested while paused) and takes its status line.
 */
public abstract class StatusHandler
{
    /**
     * Returns 0, 1 or 3 as the class comment lists.
     */
    public abstract int getRunState();

    public abstract void setStatusMessage(String message);
}
