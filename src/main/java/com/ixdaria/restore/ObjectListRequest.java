/*
 * Keeps a service name, method name, argument list and context until execute() passes them to
 * getObjectList on the owner's client and returns the ObjectListResult; call() returns that result
 * as an Object and lets ServiceException propagate.
 */
package com.ixdaria.restore;

import java.util.List;

class ObjectListRequest extends WebServiceRequest {

    final ServiceManager owner;

    final String serviceName;

    final String methodName;

    final List arguments;

    final RequestContext context;

    ObjectListRequest(final ServiceManager owner, final String serviceName, final String methodName, final List arguments, final RequestContext context) {
        this.owner = owner;
        this.serviceName = serviceName;
        this.methodName = methodName;
        this.arguments = arguments;
        this.context = context;
    }

    public ObjectListResult execute() throws ServiceException {
        return owner.client.getObjectList(serviceName, methodName, arguments, context);
    }

    @Override
    public Object call() throws ServiceException {
        return execute();
    }

}
