package com.ixdaria.sharepoint;

/**
 * Progress reporter of web features.
 */
class WebFeatureProgress extends SharePointSiteProgress {

    /**
     * Parent restorer of this progress
     */
    final SharePointSiteCollectionRestorer restorer;

    /**
     * Instantiates this progress.
     * 
     * @param restorer     Parent restorer of this progress
     * @param taskLogger   Task logger
     */
    WebFeatureProgress(SharePointSiteCollectionRestorer restorer, AbstractLoggingTask taskLogger) {
        super(taskLogger);
        this.restorer = restorer;
    }

    /**
     * Sets the item title to display in the progress bar.
     * 
     * @param title  Title of the web feature
     */
    @Override
    protected void setItemTitle(String title) {
        // For example, a title "Wiki" shows as "Wiki (Web Feature)".
        super.setItemTitle(title + " (Web Feature)");
    }
}
