package com.ixdaria.afc.vmware.vddk;

/**
 * The native disk library (VddkJNI) cannot be found or loaded.
 */
public class VddkLibException extends Exception
{
    /**
     * Message only, no cause.
     */
    public VddkLibException(String message)
    {
        super(message);
    }
}
