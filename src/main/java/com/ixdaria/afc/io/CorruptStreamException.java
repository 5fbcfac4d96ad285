package com.ixdaria.afc.io;

import java.io.IOException;

/**
 * Data read from a stream that is not in the form it was written in.
 */
public class CorruptStreamException extends IOException
{
    /**
     * An IOException, so read paths that already throw IOException can raise it.
     */
    public CorruptStreamException( String message )
    {
        super( message );
    }
}
