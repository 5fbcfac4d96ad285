package com.ixdaria.sharepoint;

/**
 * Progress reporter of site features
 */
class SiteFeatureProgress extends SharePointSiteProgress {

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
    SiteFeatureProgress(SharePointSiteCollectionRestorer restorer, AbstractLoggingTask taskLogger) {
        // The base constructor already sets the generic site title, and this subclass decorates
        // that title.
        super(taskLogger);
        this.restorer = restorer;
    }

    /**
     * Sets the item title to display in the progress bar.
     * 
     * @param title  Title of the site feature
     */
    @Override
    protected void setItemTitle(String title) {
        // For example, a title "Publishing" shows as "Publishing (Site Feature)".
        super.setItemTitle(title + " (Site Feature)");
    }
}
