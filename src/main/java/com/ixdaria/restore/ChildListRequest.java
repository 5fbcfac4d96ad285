/*
 * Keeps a service name, an argument list and a context, and on execute() passes them to
 * getChildList on the owner's client, returning that list; call() hands back the same list as an
 * Object.
 */
package com.ixdaria.restore;

import java.util.List;

class ChildListRequest extends WebServiceRequest {

    final ServiceManager owner;

    final String serviceName;

    final List arguments;

    final RequestContext context;

    ChildListRequest(final ServiceManager owner, final String serviceName, final List arguments, final RequestContext context) {
        this.owner = owner;
        this.serviceName = serviceName;
        this.arguments = arguments;
        this.context = context;
    }

    public List execute() {
        return owner.client.getChildList(serviceName, arguments, context);
    }

    @Override
    public Object call() {
        return execute();
    }

}
