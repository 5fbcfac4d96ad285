package com.ixdaria.backup;

/**
 * Delta exception to indicate the delta builder has been interrupted.
 */
public class DeltaInterruptedException extends DeltaException
{
    public DeltaInterruptedException(String str)
    {
        super(str);
    }     
}
