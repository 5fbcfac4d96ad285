/*
 * Keeps a service name, method name, argument list and context until execute() hands them to
 * getItemList on the owner's client and returns the ItemListResult; call() returns that result as
 * an Object and propagates any ServiceException.
 */
package com.ixdaria.restore;

import java.util.List;

class ItemListRequest extends WebServiceRequest {

    final ServiceManager owner;

    final String serviceName;

    final String methodName;

    final List arguments;

    final RequestContext context;

    ItemListRequest(final ServiceManager owner, final String serviceName, final String methodName, final List arguments, final RequestContext context) {
        this.owner = owner;
        this.serviceName = serviceName;
        this.methodName = methodName;
        this.arguments = arguments;
        this.context = context;
    }

    public ItemListResult execute() throws ServiceException {
        return owner.client.getItemList(serviceName, methodName, arguments, context);
    }

    @Override
    public Object call() throws ServiceException {
        return execute();
    }

}
