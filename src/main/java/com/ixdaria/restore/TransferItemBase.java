/*
 * Abstract base holding the CloudManager context that queued items act through.
 */
package com.ixdaria.restore;

abstract public class TransferItemBase
{
    protected CloudManager context;

    protected TransferItemBase(CloudManager context)
    {
        this.context = context;
    }

}
