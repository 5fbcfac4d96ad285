/*
 * Forwards a service name, method name, argument list, start and end bounds, a filter list and a
 * context, in that order, to getFilteredList on the owner's client. execute() returns the list it
 * gives back and call() returns that list as an Object, with ServiceException passed up unchanged.
 */
package com.ixdaria.restore;

import java.util.List;

class FilteredListRequest extends WebServiceRequest {

    final ServiceManager owner;

    final String serviceName;

    final String methodName;

    final List arguments;

    /**
     * start and end are passed on as given; this class neither checks them nor requires start to
     * be below end.
     */
    final int start;

    final int end;

    final List filters;

    final RequestContext context;

    FilteredListRequest(final ServiceManager owner, final String serviceName, final String methodName, final List arguments, final int start, final int end, final List filters,
            final RequestContext context) {
        this.owner = owner;
        this.serviceName = serviceName;
        this.methodName = methodName;
        this.arguments = arguments;
        this.start = start;
        this.end = end;
        this.filters = filters;
        this.context = context;
    }

    public List execute() throws ServiceException {
        return owner.client.getFilteredList(serviceName, methodName, arguments, start, end, filters, context);
    }

    @Override
    public Object call() throws ServiceException {
        return execute();
    }

}
