package com.ixdaria.sharepoint;

/**
 * Task that repeats activateWebFeature against the API held by the service, so that the proxy can run it.
 */
class ActivateWebFeatureTask extends AbstractCallable
{
    final SharePointService outer;
    final String site;
    final String feature;
    final CallContext ctx;

    /**
     * The base's default constructor is used, so faults are handled its default way.
     */
    ActivateWebFeatureTask( SharePointService outer, String site, String feature, CallContext ctx )
    {
        this.outer = outer;
        this.site = site;
        this.feature = feature;
        this.ctx = ctx;
    }

    @Override
    public Object invoke()
    {
        // The call has no result, so invoke returns null.
        outer.service.activateWebFeature( site, feature, ctx );
        return null;
    }
}
