/*
 * Empty base for extra arguments that FileHandleCache passes to createEntry.
 */
package com.ixdaria.sharepoint;

public abstract class CacheParam
{
    public CacheParam()
    {
    }
}
