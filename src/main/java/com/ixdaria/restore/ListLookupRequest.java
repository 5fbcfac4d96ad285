/*
 * Runs lookupList through the client of one ServiceManager while passing a second ServiceManager
 * as an argument; execute() returns the list, and call() returns it as an Object with
 * ServiceException passed up.
 */
package com.ixdaria.restore;

import java.util.List;

class ListLookupRequest extends WebServiceRequest {

    /**
     * Supplies the client that makes the call; owner below is only an argument.
     */
    final ServiceManager service;

    final String serviceName;

    final RequestContext context;

    final ServiceManager owner;

    ListLookupRequest(final ServiceManager service, final String serviceName, final RequestContext context, final ServiceManager owner) {
        this.service = service;
        this.serviceName = serviceName;
        this.context = context;
        this.owner = owner;
    }

    public List execute() throws ServiceException {
        return service.client.lookupList(serviceName, context, owner);
    }

    @Override
    public Object call() throws ServiceException {
        return execute();
    }

}
