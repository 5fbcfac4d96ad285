/*
 * Holds the arguments of a getFlaggedItem call on the owner's client: service name, method name,
 * key, request options, a boolean flag, session information and a context. execute() passes them
 * in that order and returns the FlaggedItemResult; call() returns it as an Object and passes
 * ServiceException up.
 */
package com.ixdaria.restore;

class FlaggedItemRequest extends WebServiceRequest {

    final ServiceManager owner;

    final String serviceName;

    final String methodName;

    final String key;

    final RequestOptions options;

    /**
     * Forwarded unchanged as the sixth argument; it has no effect inside this class.
     */
    final boolean flag;

    final SessionInfo session;

    final RequestContext context;

    FlaggedItemRequest(final ServiceManager owner, final String serviceName, final String methodName, final String key, final RequestOptions options, final boolean flag, final SessionInfo session,
            final RequestContext context) {
        this.owner = owner;
        this.serviceName = serviceName;
        this.methodName = methodName;
        this.key = key;
        this.options = options;
        this.flag = flag;
        this.session = session;
        this.context = context;
    }

    public FlaggedItemResult execute() throws ServiceException {
        return owner.client.getFlaggedItem(serviceName, methodName, key, options, flag, session, context);
    }

    @Override
    public Object call() throws ServiceException {
        return execute();
    }

}
