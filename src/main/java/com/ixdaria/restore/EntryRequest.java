/*
 * Holds the arguments of a getEntry call: service name, method name, argument list and context.
 * execute() forwards them to the owner's client and returns the EntryResult; call() returns the
 * same result as an Object.
 */
package com.ixdaria.restore;

import java.util.List;

class EntryRequest extends WebServiceRequest {

    final ServiceManager owner;

    final String serviceName;

    final String methodName;

    final List arguments;

    final RequestContext context;

    EntryRequest(final ServiceManager owner, final String serviceName, final String methodName, final List arguments, final RequestContext context) {
        this.owner = owner;
        this.serviceName = serviceName;
        this.methodName = methodName;
        this.arguments = arguments;
        this.context = context;
    }

    public EntryResult execute() {
        return owner.client.getEntry(serviceName, methodName, arguments, context);
    }

    @Override
    public Object call() {
        return execute();
    }

}
