package com.ixdaria.sharepoint;

/**
 * Task that repeats getListSettingsConfig against the API held by the service, so that the proxy can run it.
 */
class GetListSettingsConfigTask extends AbstractCallable
{
    final SharePointService outer;
    final String site;
    final String list;
    final String id;
    final SettingsKind type;
    final boolean enable;
    final ListSettings settings;
    final CallContext ctx;

    /**
     * Like GetListSettingsAvailableLinksTask, but with the enable flag before settings and a
     * CallContext last; invoke keeps that order.
     */
    GetListSettingsConfigTask( SharePointService outer, String site, String list, String id, SettingsKind type, boolean enable, ListSettings settings, CallContext ctx )
    {
        this.outer = outer;
        this.site = site;
        this.list = list;
        this.id = id;
        this.type = type;
        this.enable = enable;
        this.settings = settings;
        this.ctx = ctx;
    }

    @Override
    public Object invoke()
    {
        // The enable value is fixed when the task is built.
        return outer.service.getListSettingsConfig( site, list, id, type, enable, settings, ctx );
    }
}
