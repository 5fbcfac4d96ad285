/*
 * Keeps a service name, an argument list and a context; execute() passes them to getTypedItem on
 * the owner's client and returns the TypedItem, and call() returns the same value as an Object.
 */
package com.ixdaria.restore;

import java.util.List;

class TypedItemRequest extends WebServiceRequest {

    final ServiceManager owner;

    final String serviceName;

    final List arguments;

    final RequestContext context;

    TypedItemRequest(final ServiceManager owner, final String serviceName, final List arguments, final RequestContext context) {
        this.owner = owner;
        this.serviceName = serviceName;
        this.arguments = arguments;
        this.context = context;
    }

    public TypedItem execute() {
        return owner.client.getTypedItem(serviceName, arguments, context);
    }

    @Override
    public Object call() {
        return execute();
    }

}
