package com.ixdaria.sharepoint;

/**
 * Task that repeats getRoleByName against the API held by the service, so that the proxy can run it.
 */
class GetRoleByNameCall extends AbstractCallable
{
    final SharePointService outer;
    final String siteUrl;
    final String roleName;
    final CallContext ctx;

    /**
     * Looks the role up by name, where GetRoleCall uses an int id; no field list is passed.
     */
    GetRoleByNameCall( SharePointService outer, String siteUrl, String roleName, CallContext ctx )
    {
        this.outer = outer;
        this.siteUrl = siteUrl;
        this.roleName = roleName;
        this.ctx = ctx;
    }

    @Override
    public Object invoke()
    {
        return outer.service.getRoleByName( siteUrl, roleName, ctx );
    }
}
