/*
 * Abstract root that holds the CloudManager its subclasses call through.
 */
package com.ixdaria.aua;

public abstract class TransferItemBase
{
    protected CloudManager manager;

    protected TransferItemBase(CloudManager manager)
    {
        this.manager = manager;
    }
}
