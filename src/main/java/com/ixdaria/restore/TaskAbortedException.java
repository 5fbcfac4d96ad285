package com.ixdaria.restore;

import java.io.IOException;

/**
 * A check or job stopped on request before it ended.
 */
public class TaskAbortedException extends IOException
{
    /**
     * Being an IOException, it is caught wherever I/O failures are caught.
     */
    public TaskAbortedException(String message)
    {
        super(message);
    }
}
