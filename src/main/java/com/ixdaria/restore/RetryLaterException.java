package com.ixdaria.restore;

import java.io.IOException;

/**
 * A job could not run now (e.g. the destination is in use) and is to be run again later.
 */
public class RetryLaterException extends IOException
{
    /**
     * An IOException but not a RetryableException, so RetryableTask throws it at once instead of
     * retrying.
     */
    public RetryLaterException(String message)
    {
        super(message);
    }
}
