/*
 * Pairs the name of a failed task's file with the Throwable it raised.
 */
package com.ixdaria.restore;

public class FailureInfo
{
    protected String name;
    protected Throwable cause;

    public FailureInfo(String path, Throwable cause)
    {
        this.name = path;
        this.cause = cause;
    }

}
