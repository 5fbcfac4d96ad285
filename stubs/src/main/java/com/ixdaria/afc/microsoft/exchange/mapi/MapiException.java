package com.ixdaria.afc.microsoft.exchange.mapi;

/**
 * STAND-IN for the MAPI library's error: a failed call of the message backup manager.
 */
public class MapiException extends Exception
{
    public MapiException(String message)
    {
        super(message);
    }

    public MapiException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
