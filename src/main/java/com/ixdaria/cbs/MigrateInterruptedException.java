/*
 * A MigrateDataException for an interrupted migration, defaulting to a fixed message key.
 */
package com.ixdaria.cbs;

public class MigrateInterruptedException
extends MigrateDataException
{
    public MigrateInterruptedException()
    {
        this("MigrateDataException.InterruptedExpt");
    }
    
    public MigrateInterruptedException(String sMessage)
    {
        super(sMessage);
    }
}
