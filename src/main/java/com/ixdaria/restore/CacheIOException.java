/*
 * IOException subtype marking cache failures; carries only a message.
 */
package com.ixdaria.restore;

import java.io.IOException;

public class CacheIOException extends IOException
{

    public CacheIOException(String msg)
    {
        super(msg);
    }
}
