/*
 * Holds a service name, method name, a page number, an argument list and a context; execute()
 * forwards them in that order to getPage on the owner's client and returns the PageResult, which
 * call() returns as an Object.
 */
package com.ixdaria.restore;

import java.util.List;

class PagedRequest extends WebServiceRequest {

    final ServiceManager owner;

    final String serviceName;

    final String methodName;

    /**
     * Passed as given, before the argument list, with no range check here.
     */
    final int page;

    final List arguments;

    final RequestContext context;

    PagedRequest(final ServiceManager owner, final String serviceName, final String methodName, final int page, final List arguments, final RequestContext context) {
        this.owner = owner;
        this.serviceName = serviceName;
        this.methodName = methodName;
        this.page = page;
        this.arguments = arguments;
        this.context = context;
    }

    public PageResult execute() {
        return owner.client.getPage(serviceName, methodName, page, arguments, context);
    }

    @Override
    public Object call() {
        return execute();
    }

}
