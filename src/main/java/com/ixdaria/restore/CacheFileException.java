/*
 * Cache I/O error specific to cache files; carries only a message.
 */
package com.ixdaria.restore;

public class CacheFileException extends CacheIOException
{
    public CacheFileException(String msg)
    {
        super(msg);
    }
}
