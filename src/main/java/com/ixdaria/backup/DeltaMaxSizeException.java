package com.ixdaria.backup;

/**
 * Delta exception to indicate the delta size being generated 
 * exceeds the maximum.
 *
 * @see DeltaBuilder#process
 */
public class DeltaMaxSizeException extends DeltaException
{
    /**
     * Thrown from process() before the next byte once the emitted total is over the limit.
     */
    public DeltaMaxSizeException(long maxDeltaSize)
    {
        super("[DeltaExpt.MaxDeltaSizeExceeded] "
                            + "Maximum delta size " + maxDeltaSize 
                            + " exceeded");
    }
}
