/*
 * Stores a service name, an ObjectQuery and a context; execute() passes them to fetchObjectList on
 * the owner's client and returns the list, which call() returns as an Object.
 */
package com.ixdaria.restore;

import java.util.List;

class ObjectListFetchRequest extends WebServiceRequest {

    final ServiceManager owner;

    final String serviceName;

    final ObjectQuery query;

    final RequestContext context;

    ObjectListFetchRequest(final ServiceManager owner, final String serviceName, final ObjectQuery query, final RequestContext context) {
        this.owner = owner;
        this.serviceName = serviceName;
        this.query = query;
        this.context = context;
    }

    public List execute() {
        return owner.client.fetchObjectList(serviceName, query, context);
    }

    @Override
    public Object call() {
        return execute();
    }

}
