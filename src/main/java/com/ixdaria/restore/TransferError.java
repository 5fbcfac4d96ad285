/*
 * Pairs the path of a failed or skipped transfer with the throwable that caused it.
 */
package com.ixdaria.restore;

public class TransferError
{
    protected String path;
    protected Throwable cause;

    public TransferError(String path, Throwable cause)
    {
        this.path = path;
        this.cause = cause;
    }

}
