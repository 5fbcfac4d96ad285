/*
 * Reports progress for content type advanced settings: entries carry a localized title, and
 * showContentType names each entry by the content type's name and id.
 */
package com.ixdaria.sharepoint;

public class ContentTypeAdvancedSettingsProgress extends ProgressReporter {
    protected ContentTypeAdvancedSettingsProgress(AbstractLoggingTask taskLogger) {
        super(taskLogger);
        setItemTitle(Messages.bundle.getMessage("SHAREPOINT_CONTENT_TYPE_ADVANCED_SETTINGS", this.context.getLocale()));
    }

    protected void showContentType(ContentType contentType) {
        // For example, name "Invoice" with id "A1" displays as "Invoice (A1)".
        setItemName(contentType.getName() + " (" + contentType.getId() + ")");
    }

    @Override
    protected String formatTitleWithName(String title, String name) {
        return formatTitleForName(title, name);
    }
}
