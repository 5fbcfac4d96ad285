/*
 * Holds a service name, method name, argument list and context, and execute() passes them in that
 * order to getListResult on the owner's client and returns the list; call() returns the same list
 * typed as Object.
 */
package com.ixdaria.restore;

import java.util.List;

class ListResultRequest extends WebServiceRequest {

    final ServiceManager owner;

    final String serviceName;

    final String methodName;

    final List arguments;

    final RequestContext context;

    ListResultRequest(final ServiceManager owner, final String serviceName, final String methodName, final List arguments, final RequestContext context) {
        this.owner = owner;
        this.serviceName = serviceName;
        this.methodName = methodName;
        this.arguments = arguments;
        this.context = context;
    }

    public List execute() {
        return owner.client.getListResult(serviceName, methodName, arguments, context);
    }

    @Override
    public Object call() {
        return execute();
    }

}
