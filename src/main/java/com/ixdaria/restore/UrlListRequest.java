/*
 * Passes a service name, method name, a recursive flag, start and end bounds and a context to
 * getUrlList on the owner's client and returns the list. Unlike most of the other requests,
 * execute() and call() declare MalformedURLException, so callers must handle it as a checked
 * exception.
 */
package com.ixdaria.restore;

import java.net.MalformedURLException;
import java.util.List;

class UrlListRequest extends WebServiceRequest {

    final ServiceManager owner;

    final String serviceName;

    final String methodName;

    /**
     * Forwarded as the fourth argument; this class does not read it.
     */
    final boolean recursive;

    /**
     * start and end go through unchecked and in this order.
     */
    final int start;

    final int end;

    final RequestContext context;

    UrlListRequest(final ServiceManager owner, final String serviceName, final String methodName, final boolean recursive, final int start, final int end, final RequestContext context) {
        this.owner = owner;
        this.serviceName = serviceName;
        this.methodName = methodName;
        this.recursive = recursive;
        this.start = start;
        this.end = end;
        this.context = context;
    }

    public List execute() throws MalformedURLException {
        return owner.client.getUrlList(serviceName, methodName, recursive, start, end, context);
    }

    @Override
    public Object call() throws MalformedURLException {
        return execute();
    }

}
