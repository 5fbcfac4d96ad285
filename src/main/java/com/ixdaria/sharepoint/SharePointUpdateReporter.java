/*
 * Reports the progress of content type advanced settings updates.
 */
package com.ixdaria.sharepoint;

class SharePointUpdateReporter extends ContentTypeAdvancedSettingsProgress
{
    protected SharePointUpdateReporter(AbstractLoggingTask context)
    {
        super(context);
    }
}
