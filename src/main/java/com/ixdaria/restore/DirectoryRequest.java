/*
 * Wraps one getDirectory call on the owner's client. The constructor fixes the service name,
 * method name, argument list and context, and execute() forwards them unchanged and returns the
 * EntryResult, which call() also returns as an Object.
 */
package com.ixdaria.restore;

import java.util.List;

class DirectoryRequest extends WebServiceRequest {

    final ServiceManager owner;

    final String serviceName;

    final String methodName;

    final List arguments;

    final RequestContext context;

    DirectoryRequest(final ServiceManager owner, final String serviceName, final String methodName, final List arguments, final RequestContext context) {
        this.owner = owner;
        this.serviceName = serviceName;
        this.methodName = methodName;
        this.arguments = arguments;
        this.context = context;
    }

    public EntryResult execute() {
        return owner.client.getDirectory(serviceName, methodName, arguments, context);
    }

    @Override
    public Object call() {
        return execute();
    }

}
