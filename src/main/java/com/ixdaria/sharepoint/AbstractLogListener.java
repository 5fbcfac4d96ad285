package com.ixdaria.sharepoint;

/**
 * Takes the log events of a SharePoint connector.
 */
public abstract class AbstractLogListener
{
    /**
     * Tells whether the connector's log events are wanted.
     */
    public abstract boolean isEnabled();

    public abstract void logInfo( BackupType type );

    public abstract void logWarning( BackupType type );

    public abstract void logError( BackupType type, Throwable error );

    public abstract void logMessage( String text );
}
