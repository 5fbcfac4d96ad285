/*
 * Progress reporter for content types that labels each item as its name followed by its group in
 * parentheses.
 */
package com.ixdaria.sharepoint;

public class SharePointContentTypeReporter extends ProgressReporter
{
    protected SharePointContentTypeReporter(AbstractLoggingTask context)
    {
        super(context);
        setItemTitle(Messages.INSTANCE.getMessage("SHAREPOINT_CONTENT_TYPE", this.context.getLocale()));
    }

    /**
     * The explicit name lets a renamed copy be shown, for example Invoice (Finance).
     */
    protected void reportContentType(String name, ContentType contentType)
    {
        setItemName(name + " (" + contentType.getGroup() + ")");
    }

    protected void reportContentType(ContentType contentType)
    {
        setItemName(contentType.getName() + " (" + contentType.getGroup() + ")");
    }
}
