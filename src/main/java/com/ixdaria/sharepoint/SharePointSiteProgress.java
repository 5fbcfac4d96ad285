package com.ixdaria.sharepoint;

/**
 * Base class for progress reporter of SharePoint site.
 */
public class SharePointSiteProgress extends ProgressReporter {

    /**
     * Instantiates this progress reporter.
     * 
     * @param taskLogger  Task logger
     */
    protected SharePointSiteProgress(AbstractLoggingTask taskLogger) {
        super(taskLogger);
        // The generic site title is shown until a subclass or setSite changes it.
        this.setItemTitle(Messages.bundle.getMessage("SHAREPOINT_SITE", context.getLocale()));
    }

    /**
     * Sets the site to be reported upon.
     * 
     * @param site  Deserialized site object
     */
    protected void setSite(ListDef site) {
        // For example, title "HR" with url "/sites/hr" shows as "HR (/sites/hr)".
        this.setItemName(site.getTitle() + " (" + site.getSiteUrl() + ")");
    }
}
