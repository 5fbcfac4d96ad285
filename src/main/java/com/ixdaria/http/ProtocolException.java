package com.ixdaria.http;

/**
 * A wire object is missing a required part or holds one in the wrong form.
 */
public class ProtocolException extends Exception
{
    /**
     * Checked, so every caller must handle a malformed wire object.
     */
    public ProtocolException(String message)
    {
        super(message);
    }
}
