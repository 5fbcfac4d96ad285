/*
 * Sends a RequestPayload under a service name and context through sendPayload on the owner's
 * client, and execute() returns null because no result is produced.
 */
package com.ixdaria.restore;

class VoidRequest extends WebServiceRequest {

    final ServiceManager owner;

    final String serviceName;

    final RequestPayload payload;

    final RequestContext context;

    VoidRequest(final ServiceManager owner, final String serviceName, final RequestPayload payload, final RequestContext context) {
        this.owner = owner;
        this.serviceName = serviceName;
        this.payload = payload;
        this.context = context;
    }

    /**
     * Returns null only after sendPayload completes; a ServiceException skips that return and
     * propagates from execute() and call().
     */
    public Void execute() throws ServiceException {
        owner.client.sendPayload(serviceName, payload, context);
        return null;
    }

    @Override
    public Object call() throws ServiceException {
        return execute();
    }

}
