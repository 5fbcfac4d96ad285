package com.ixdaria.sharepoint;

import java.util.List;

/**
 * Task that repeats getRole against the API held by the service, so that the proxy can run it.
 */
class GetRoleCall extends AbstractCallable
{
    final SharePointService outer;
    final String siteUrl;
    final int roleId;
    final List fields;
    final CallContext ctx;

    /**
     * The role is picked by int id, where GetRoleByNameCall uses its name; fields and context go
     * with it.
     */
    GetRoleCall( SharePointService outer, String siteUrl, int roleId, List fields, CallContext ctx )
    {
        this.outer = outer;
        this.siteUrl = siteUrl;
        this.roleId = roleId;
        this.fields = fields;
        this.ctx = ctx;
    }

    @Override
    public Object invoke()
    {
        return outer.service.getRole( siteUrl, roleId, fields, ctx );
    }
}
