/*
 * Progress reporter for field restores whose item title is the localized column label.
 */
package com.ixdaria.sharepoint;

public class SharePointColumnReporter extends FieldRestoreLog
{
    protected SharePointColumnReporter(AbstractLoggingTask context)
    {
        super(context);
        setItemTitle(Messages.INSTANCE.getMessage("SHAREPOINT_COLUMN", this.context.getLocale()));
    }
}
