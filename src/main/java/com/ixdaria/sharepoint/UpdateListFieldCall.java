package com.ixdaria.sharepoint;

/**
 * Task that repeats updateListField against the API held by the service, so that the proxy can run it.
 */
class UpdateListFieldCall extends AbstractCallable
{
    final SharePointService outer;
    final String siteUrl;
    final String internalName;
    final String schemaXml;
    final String listName;
    final CallContext ctx;

    UpdateListFieldCall( SharePointService outer, String siteUrl, String internalName, String schemaXml, String listName, CallContext ctx )
    {
        this.outer = outer;
        this.siteUrl = siteUrl;
        this.internalName = internalName;
        this.schemaXml = schemaXml;
        this.listName = listName;
        this.ctx = ctx;
    }

    @Override
    public Object invoke()
    {
        // Uses the arguments captured when the call was made, so a repeat sends the same site,
        // list, field and schema.
        outer.service.updateListField( siteUrl, internalName, schemaXml, listName, ctx );
        return null;
    }
}
