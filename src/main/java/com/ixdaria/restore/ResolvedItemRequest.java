/*
 * Stores a service name, method name, a TargetItem and an ItemLocator, with no request context;
 * execute() passes them to resolveItem on the owner's client and returns the ResolvedItem, which
 * call() returns as an Object.
 */
package com.ixdaria.restore;

class ResolvedItemRequest extends WebServiceRequest {

    final ServiceManager owner;

    final String serviceName;

    final String methodName;

    final TargetItem target;

    final ItemLocator locator;

    ResolvedItemRequest(final ServiceManager owner, final String serviceName, final String methodName, final TargetItem target, final ItemLocator locator) {
        this.owner = owner;
        this.serviceName = serviceName;
        this.methodName = methodName;
        this.target = target;
        this.locator = locator;
    }

    public ResolvedItem execute() {
        return owner.client.resolveItem(serviceName, methodName, target, locator);
    }

    @Override
    public Object call() {
        return execute();
    }

}
