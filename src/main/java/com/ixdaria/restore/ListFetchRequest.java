/*
 * Keeps a service name, an argument list and a context, and on execute() forwards them to
 * fetchList on the owner's client and returns that list; call() returns the same list as an
 * Object.
 */
package com.ixdaria.restore;

import java.util.List;

class ListFetchRequest extends WebServiceRequest {

    final ServiceManager owner;

    final String serviceName;

    final List arguments;

    final RequestContext context;

    ListFetchRequest(final ServiceManager owner, final String serviceName, final List arguments, final RequestContext context) {
        this.owner = owner;
        this.serviceName = serviceName;
        this.arguments = arguments;
        this.context = context;
    }

    public List execute() {
        return owner.client.fetchList(serviceName, arguments, context);
    }

    @Override
    public Object call() {
        return execute();
    }

}
