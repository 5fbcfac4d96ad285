package com.ixdaria.backup;

/**
 * Delta exception for illegal block size values.
 */
public class DeltaBlockSizeException extends DeltaException
{
    /**
     * The message holds the rejected value.
     */
    public DeltaBlockSizeException(int blockSize)
    {
        super("[DeltaExpt.InvalidBlockSize] BlockSize=" + Integer.toString(blockSize) + " is invalid.");
    }
}
