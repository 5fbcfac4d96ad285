package com.ixdaria.exchange;

import com.ixdaria.restore.CloudException2;

/**
 * The user stopped the job while a manager worked.
 */
public class CancelledException extends CloudException2
{
    public CancelledException(String sMsg)
    {
        // A CloudException2, so handlers of that also catch a cancel.
        super(sMsg);
    }
}
