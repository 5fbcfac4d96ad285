/*
 * Formats each connector log event with the locale given at construction and passes the text to
 * the matching logger call. AccessParams registers one instance on both the SpoManager and the
 * site connector.
 */
package com.ixdaria.sharepoint;

import java.util.Locale;

/**
 * Routes connector log events to the SharePoint context, and only when that context is verbose and
 * the params are not.
 */
class SpoLogListener extends AbstractLogListener
{
    final SharePointContext logger;
    
    final Locale locale;
    
    final AccessParams accessParams;
	
	SpoLogListener( AccessParams accessParams, SharePointContext logger, Locale locale )
	{
	    this.accessParams = accessParams;
		this.logger = logger;
		this.locale = locale;
	}
	
	@Override
	public boolean isEnabled()
	{
	    // Both flags are read on every call, so a change to either takes effect from the next
	    // event.
	    return !accessParams.verbose && logger.isVerbose();
	}
	
    @Override
    public void logInfo( BackupType type )
    {
        String text = LogMessageFormatter.format( locale, type );
        logger.logInfo( text );
    }

    @Override
    public void logWarning( BackupType type )
    {
        String text = LogMessageFormatter.format( locale, type );
        // Warnings carry no throwable, so null goes in the error slot.
        logger.logWarning( text, null );
    }

    @Override
    public void logError( BackupType type, Throwable error )
    {
        String text = LogMessageFormatter.format( locale, type );
        logger.logError( text, error );
    }
    
    @Override
    public void logMessage( String text )
    {
        // Plain text is passed through unformatted, so the locale does not apply here.
        logger.logMessage( text );
    }
}
