/*
 * Stores a service name, method name, start and end indexes, a limit and a context, and execute()
 * passes them to getIndexedList on the owner's client and returns the list; call() returns the
 * same list as an Object.
 */
package com.ixdaria.restore;

import java.util.List;

class IndexedListRequest extends WebServiceRequest {

    final ServiceManager owner;

    final String serviceName;

    final String methodName;

    final int start;

    final int end;

    /**
     * Forwarded after start and end with no check against them here.
     */
    final int limit;

    final RequestContext context;

    IndexedListRequest(final ServiceManager owner, final String serviceName, final String methodName, final int start, final int end, final int limit, final RequestContext context) {
        this.owner = owner;
        this.serviceName = serviceName;
        this.methodName = methodName;
        this.start = start;
        this.end = end;
        this.limit = limit;
        this.context = context;
    }

    public List execute() {
        return owner.client.getIndexedList(serviceName, methodName, start, end, limit, context);
    }

    @Override
    public Object call() {
        return execute();
    }

}
