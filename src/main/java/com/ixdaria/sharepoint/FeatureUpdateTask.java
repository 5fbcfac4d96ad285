package com.ixdaria.sharepoint;

/**
 * Defines operation to do on specific site feature.
 */
public abstract class FeatureUpdateTask {

    /**
     * List of target site features to modify
     */
    ChangeSet targetFeatures;
    
    /**
     * List of source site features to modify
     */
    ChangeSet sourceFeatures;
    
    /**
     * Progress reporter of operation
     */
    ProgressReporter progress;

    /**
     * Parent restorer of this task
     */
    final SharePointSiteCollectionRestorer restorer;

    /**
     * Instantiates this task.
     * 
     * @param restorer             Parent restorer.
     * @param sourceFeatures       List of source site features to modify
     * @param targetFeatures       List of target site features to modify
     * @param progress             Progress reporter of operation
     */
    FeatureUpdateTask(SharePointSiteCollectionRestorer restorer, ChangeSet sourceFeatures, ChangeSet targetFeatures, ProgressReporter progress) {
        // The progress reporter is supplied by the subclass. applyFeatureUpdates reports every
        // feature through it.
        this.restorer = restorer;
        this.sourceFeatures = sourceFeatures;
        this.targetFeatures = targetFeatures;
        this.progress = progress;
    }

    /**
     * Activates the specific site feature.
     * 
     * Overridden by subclasses to provide specific implementation of site feature's activation. 
     * 
     * @param serviceContext     SharePoint service context
     * @param resolvedPath       Resolved vPath of site
     * @param featureKey         Key of site feature
     * @param callContext        Call context
     * 
     * @throws IOFailure Thrown when request to SharePoint fail
     */
    protected abstract void activateFeature(SharePointService serviceContext, String resolvedPath, String featureKey, CallContext callContext) throws IOFailure;
}
