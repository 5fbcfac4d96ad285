/*
 * Progress reporter titled with the localized site collection features label, looked up in the
 * context's locale.
 */
package com.ixdaria.sharepoint;

public class SiteCollectionFeaturesProgress extends ProgressReporter {
    protected SiteCollectionFeaturesProgress(AbstractLoggingTask taskLogger) {
        super(taskLogger);
        setItemTitle(Messages.bundle.getMessage("SHAREPOINT_SITE_COLLECTION_FEATURES", this.context.getLocale()));
    }
}
