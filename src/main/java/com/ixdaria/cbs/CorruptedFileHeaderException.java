/*
 * A MigrateDataException for a corrupted file header. The no-argument form passes a fixed message
 * key; the other forms pass the message, and the cause, through.
 */
package com.ixdaria.cbs;

public class CorruptedFileHeaderException
extends MigrateDataException
{
    public CorruptedFileHeaderException()
    {
        this("MigrateDataException.CorruptedFileHeaderExpt");
    }
    
    public CorruptedFileHeaderException(String sMessage)
    {
        super(sMessage);
    }
    
    public CorruptedFileHeaderException(String sMessage, Throwable oCause)
    {
        super(sMessage, oCause);
    }
}
