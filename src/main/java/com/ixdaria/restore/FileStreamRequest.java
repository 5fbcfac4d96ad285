/*
 * Holds a service name, a method name and a context, and each execute() makes a new openStream
 * call on the owner's client with them and returns the resulting InputStream; call() returns it as
 * an Object.
 */
package com.ixdaria.restore;

import java.io.InputStream;

class FileStreamRequest extends WebServiceRequest {

    final ServiceManager owner;

    final String serviceName;

    final String methodName;

    final RequestContext context;

    FileStreamRequest(final ServiceManager owner, final String serviceName, final String methodName, final RequestContext context) {
        this.owner = owner;
        this.serviceName = serviceName;
        this.methodName = methodName;
        this.context = context;
    }

    public InputStream execute() throws ServiceException {
        return owner.client.openStream(serviceName, methodName, context);
    }

    @Override
    public Object call() throws ServiceException {
        return execute();
    }

}
