/*
 * Opens an InputStream at a given offset by passing the service name, method name, offset and
 * context to openStreamAt on the owner's client. execute() returns that stream and call() returns
 * it as an Object; a ServiceException from the client propagates from both.
 */
package com.ixdaria.restore;

import java.io.InputStream;

class FileStreamRangeRequest extends WebServiceRequest {

    final ServiceManager owner;

    final String serviceName;

    final String methodName;

    /**
     * Forwarded to openStreamAt exactly as given; this class does no range checking.
     */
    final int offset;

    final RequestContext context;

    FileStreamRangeRequest(final ServiceManager owner, final String serviceName, final String methodName, final int offset, final RequestContext context) {
        this.owner = owner;
        this.serviceName = serviceName;
        this.methodName = methodName;
        this.offset = offset;
        this.context = context;
    }

    public InputStream execute() throws ServiceException {
        return owner.client.openStreamAt(serviceName, methodName, offset, context);
    }

    @Override
    public Object call() throws ServiceException {
        return execute();
    }

}
