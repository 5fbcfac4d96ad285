/*
 * Captures an insert request, made of a URL path, a structure XML string, a field list and a
 * callback, for deferred execution. call() forwards all four unchanged to insertList on the
 * service field of the held BatchListService, and any BatchException escapes to whatever runs the
 * call.
 */
package com.ixdaria.outlook;

import java.util.List;

class ListInsertCall extends BatchCallable
{
    final BatchListService service;
    final String           urlPath;
    final String           structureXml;
    final List             fields;
    final BatchCallback    callback;

    ListInsertCall(BatchListService sService, String sUrlPath, String sStructureXml, List aFields, BatchCallback aCallback)
    {
        this.service = sService;
        this.urlPath = sUrlPath;
        this.structureXml = sStructureXml;
        this.fields = aFields;
        this.callback = aCallback;
    }

    @Override
    public List call() throws BatchException
    {
        return this.service.service.insertList(this.urlPath, this.structureXml, this.fields, this.callback);
    }
}
