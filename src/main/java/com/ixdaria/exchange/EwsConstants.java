package com.ixdaria.exchange;

/**
 * Names the EWS mailbox classes share.
 */
public final class EwsConstants
{
    /** The display name of the Clutter folder. */
    public static final String CLUTTER_FOLDER = "Clutter";

    /**
     * Private, so the class holds only constants and is never instantiated.
     */
    private EwsConstants()
    {
    }
}
