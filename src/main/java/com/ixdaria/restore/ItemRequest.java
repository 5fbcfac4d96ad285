/*
 * Holds a service name, method name, an int index and a context, and execute() passes them
 * unchanged to getItem on the owner's client, returning the ItemResult; call() returns it as an
 * Object.
 */
package com.ixdaria.restore;

class ItemRequest extends WebServiceRequest {

    final ServiceManager owner;

    final String serviceName;

    final String methodName;

    final int index;

    final RequestContext context;

    ItemRequest(final ServiceManager owner, final String serviceName, final String methodName, final int index, final RequestContext context) {
        this.owner = owner;
        this.serviceName = serviceName;
        this.methodName = methodName;
        this.index = index;
        this.context = context;
    }

    public ItemResult execute() {
        return owner.client.getItem(serviceName, methodName, index, context);
    }

    @Override
    public Object call() {
        return execute();
    }

}
