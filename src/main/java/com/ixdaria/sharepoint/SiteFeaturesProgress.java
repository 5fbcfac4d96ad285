/*
 * Progress reporter titled with the localized site features label in the context's locale.
 */
package com.ixdaria.sharepoint;

public class SiteFeaturesProgress extends ProgressReporter {
    protected SiteFeaturesProgress(AbstractLoggingTask taskLogger) {
        super(taskLogger);
        setItemTitle(Messages.bundle.getMessage("SHAREPOINT_SITE_FEATURES", this.context.getLocale()));
    }
}
