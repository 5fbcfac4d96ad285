/*
 * Holds the arguments of a getMap call on the owner's client: service name, method name, key,
 * request options and session information, with no request context. execute() returns the Map the
 * client gives back, and call() returns it as an Object while propagating ServiceException.
 */
package com.ixdaria.restore;

import java.util.Map;

class MapRequest extends WebServiceRequest {

    final ServiceManager owner;

    final String serviceName;

    final String methodName;

    final String key;

    final RequestOptions options;

    final SessionInfo session;

    MapRequest(final ServiceManager owner, final String serviceName, final String methodName, final String key, final RequestOptions options, final SessionInfo session) {
        this.owner = owner;
        this.serviceName = serviceName;
        this.methodName = methodName;
        this.key = key;
        this.options = options;
        this.session = session;
    }

    public Map execute() throws ServiceException {
        return owner.client.getMap(serviceName, methodName, key, options, session);
    }

    @Override
    public Object call() throws ServiceException {
        return execute();
    }

}
