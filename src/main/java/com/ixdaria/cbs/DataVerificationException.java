/*
 * A MigrateDataException for failed data verification; without arguments it uses a fixed message
 * key.
 */
package com.ixdaria.cbs;

public class DataVerificationException
extends MigrateDataException
{
    public DataVerificationException()
    {
        this("MigrateDataException.DataVerificationExpt");
    }
    
    public DataVerificationException(String sMessage)
    {
        super(sMessage);
    }
}
