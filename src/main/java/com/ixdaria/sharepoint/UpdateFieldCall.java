package com.ixdaria.sharepoint;

/**
 * Task that repeats updateField against the API held by the service, so that the proxy can run it.
 */
class UpdateFieldCall extends AbstractCallable
{
    final SharePointService outer;
    final String siteUrl;
    final String internalName;
    final String schemaXml;
    final CallContext ctx;

    UpdateFieldCall( SharePointService outer, String siteUrl, String internalName, String schemaXml, CallContext ctx )
    {
        this.outer = outer;
        this.siteUrl = siteUrl;
        this.internalName = internalName;
        this.schemaXml = schemaXml;
        this.ctx = ctx;
    }

    @Override
    public Object invoke()
    {
        // Uses the arguments captured when the call was made, so a repeat sends the same site,
        // field and schema.
        outer.service.updateField( siteUrl, internalName, schemaXml, ctx );
        return null;
    }
}
