package com.ixdaria.cloud;

/**
 * The VM product or this platform is not supported.
 */
public class VmUnsupportedException extends Exception
{
    /**
     * Checked, unlike VmrunException, so callers must catch or declare it.
     */
    public VmUnsupportedException(String message)
    {
        super(message);
    }
}
