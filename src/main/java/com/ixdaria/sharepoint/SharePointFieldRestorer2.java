/*
 * Updates features for a restored item by giving its superclass the feature lists of the source
 * and target definitions and a site-features progress reporter. Each activation it is asked for is
 * done as a web feature activation on the service.
 */
package com.ixdaria.sharepoint;

public class SharePointFieldRestorer2 extends FeatureUpdateTask
{
    final SharePointSiteCollectionRestorer owner;
     
    SharePointFieldRestorer2( SharePointSiteCollectionRestorer owner, ListDef sourceDef, ListDef targetDef, SharePointRestoreContext context )
    {
        super( owner, sourceDef.getFeatures(), targetDef.getFeatures(), new SiteFeaturesProgress( context.task ) );
        this.owner = owner;
    }
    
    @Override
    protected void activateFeature( SharePointService service, String targetKey, String featureId, CallContext callContext )
    {
        service.activateWebFeature( targetKey, featureId, callContext );
    }
}
