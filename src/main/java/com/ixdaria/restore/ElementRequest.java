/*
 * Fixes a service name, method name, argument list and context at construction; execute() passes
 * them unchanged to getElement on the owner's client and returns its EntryResult, and call()
 * returns the same value typed as Object.
 */
package com.ixdaria.restore;

import java.util.List;

class ElementRequest extends WebServiceRequest {

    final ServiceManager owner;

    final String serviceName;

    final String methodName;

    final List arguments;

    final RequestContext context;

    ElementRequest(final ServiceManager owner, final String serviceName, final String methodName, final List arguments, final RequestContext context) {
        this.owner = owner;
        this.serviceName = serviceName;
        this.methodName = methodName;
        this.arguments = arguments;
        this.context = context;
    }

    public EntryResult execute() {
        return owner.client.getElement(serviceName, methodName, arguments, context);
    }

    @Override
    public Object call() {
        return execute();
    }

}
