package com.ixdaria.sharepoint;

/**
 * Defines task that updates on site collection feature.
 */
public class SiteCollectionFeatureUpdateTask extends FeatureUpdateTask {

    /**
     * Parent restorer of this object
     */
    final SharePointSiteCollectionRestorer restorer2;

    /**
     * Instantiates a task that updates on site collection feature.
     * 
     * @param restorer       Parent restorer.
     * @param source         Deserialized source site collection
     * @param destination    Deserialized destination site collection
     * @param context        Restore context
     */
    SiteCollectionFeatureUpdateTask(SharePointSiteCollectionRestorer restorer, ListDef source, ListDef destination, SharePointRestoreContext context) {
        // Both feature sets come from the ListDefs themselves, and progress goes to a site
        // collection features reporter.
        super(
                restorer
                , source.getFeatures()
                , destination.getFeatures()
                , new SiteCollectionFeaturesProgress(context.taskLogger));
        // Holds the same restorer as the inherited field.
        this.restorer2 = restorer;
    }

    /**
     * Activates the site collection feature.
     * 
     * @param serviceContext     SharePoint service context
     * @param resolvedPath       Resolved vPath of site collection
     * @param featureKey         Key of site collection feature
     * @param callContext        Call context
     * 
     * @throws IOFailure Thrown when request to SharePoint fail
     */
    @Override
    protected void activateFeature(SharePointService serviceContext, String resolvedPath, String featureKey, CallContext callContext) throws IOFailure {
        // The third argument is passed as false on every activation.
        serviceContext.activateSiteFeature(resolvedPath, featureKey, false, callContext);
    }
}
