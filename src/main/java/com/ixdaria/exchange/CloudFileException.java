package com.ixdaria.exchange;

import com.ixdaria.restore.CloudException2;

/**
 * The server refused an operation on a path it holds (e.g. a folder made under a missing one).
 */
public class CloudFileException extends CloudException2
{
    /**
     * The failed call's exception is passed on as the cause.
     */
    public CloudFileException(String msg, Throwable cause)
    {
        super(msg, cause);
    }
}
