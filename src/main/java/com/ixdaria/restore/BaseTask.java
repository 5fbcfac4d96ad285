package com.ixdaria.restore;

/**
 * A job of the client that can be stopped from outside, and releases what it holds when it ends.
 */
public abstract class BaseTask
{
    /** Releases what the task holds (its registration); run when the task ends. */
    protected abstract void cleanup();

    /** Asks the running task to stop. */
    public abstract void stop();
}
