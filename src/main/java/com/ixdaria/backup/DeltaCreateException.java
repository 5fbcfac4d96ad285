package com.ixdaria.backup;

/**
 * Delta exception thrown when the checksum list cannot be created.
 *
 * @see DeltaBuilder#createChecksumList
 */
public class DeltaCreateException extends DeltaException
{
    public DeltaCreateException(String str) {
        super(str);
    }
}
