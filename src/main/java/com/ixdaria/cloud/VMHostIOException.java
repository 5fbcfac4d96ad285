package com.ixdaria.cloud;

import java.io.IOException;

/**
 * A file of a VM host could not be opened or read.
 */
public class VMHostIOException extends IOException
{
    public VMHostIOException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
