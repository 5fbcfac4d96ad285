package com.ixdaria.sharepoint;

/**
 * Task that repeats getListSettingsAvailableLinks against the API held by the service, so that the proxy can run it.
 */
class GetListSettingsAvailableLinksTask extends AbstractCallable
{
    final SharePointService outer;
    final String site;
    final String list;
    final String id;
    final SettingsKind type;
    final ListSettings settings;

    /**
     * The only task here with no context argument: invoke passes site, list, id, kind and settings
     * and nothing else.
     */
    GetListSettingsAvailableLinksTask( SharePointService outer, String site, String list, String id, SettingsKind type, ListSettings settings )
    {
        this.outer = outer;
        this.site = site;
        this.list = list;
        this.id = id;
        this.type = type;
        this.settings = settings;
    }

    @Override
    public Object invoke()
    {
        return outer.service.getListSettingsAvailableLinks( site, list, id, type, settings );
    }
}
