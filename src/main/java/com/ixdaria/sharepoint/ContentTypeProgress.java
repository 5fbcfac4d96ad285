/*
 * Progress reporter whose entries are titled with the localized content type label in the
 * context's locale.
 */
package com.ixdaria.sharepoint;

class ContentTypeProgress extends SharePointContentTypeReporter {
    protected ContentTypeProgress(AbstractLoggingTask taskLogger, Node contentType) {
        super(taskLogger);
        this.setItemTitle(Messages.bundle.getMessage("SHAREPOINT_CONTENT_TYPE", this.context.getLocale()));
    }
}
