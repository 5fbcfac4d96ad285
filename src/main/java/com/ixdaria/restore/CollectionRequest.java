/*
 * Stores a service name, an argument list and a context until execute() passes them to
 * getCollection on the owner's client and returns the ItemCollection, which call() returns as an
 * Object.
 */
package com.ixdaria.restore;

import java.util.List;

class CollectionRequest extends WebServiceRequest {

    final ServiceManager owner;

    final String serviceName;

    final List arguments;

    final RequestContext context;

    CollectionRequest(final ServiceManager owner, final String serviceName, final List arguments, final RequestContext context) {
        this.owner = owner;
        this.serviceName = serviceName;
        this.arguments = arguments;
        this.context = context;
    }

    public ItemCollection execute() {
        return owner.client.getCollection(serviceName, arguments, context);
    }

    @Override
    public Object call() {
        return execute();
    }

}
