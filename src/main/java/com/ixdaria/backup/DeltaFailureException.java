package com.ixdaria.backup;

/**
 * Delta exception to indicate the delta generation failed.
 */
public class DeltaFailureException extends DeltaException
{
    /**
     * Carries only a message, with no cause.
     */
    public DeltaFailureException(String exStr)
    {
        super(exStr);
    }
}
