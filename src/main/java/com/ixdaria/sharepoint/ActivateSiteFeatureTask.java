package com.ixdaria.sharepoint;

/**
 * Task that repeats activateSiteFeature against the API held by the service, so that the proxy can run it.
 */
class ActivateSiteFeatureTask extends AbstractCallable
{
    final SharePointService outer;
    final String site;
    final String feature;
    final boolean fail;
    final CallContext ctx;

    ActivateSiteFeatureTask( SharePointService outer, boolean translateFaults, String site, String feature, boolean fail, CallContext ctx )
    {
        // The fault-translation choice is handed to the base. The other tasks use its default.
        super( translateFaults );
        this.outer = outer;
        this.site = site;
        this.feature = feature;
        this.fail = fail;
        this.ctx = ctx;
    }

    @Override
    public Object invoke() throws IOFailure
    {
        // The service call gives nothing back, so invoke returns null.
        outer.service.activateSiteFeature( site, feature, fail, ctx );
        return null;
    }
}
