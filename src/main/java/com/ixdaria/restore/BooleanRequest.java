/*
 * Holds the arguments for one processMaps call: a service name, a method name, three maps, change
 * options, a request context and a second ServiceManager. execute() passes them to processMaps on
 * the owner's client in that order and returns its Boolean result. call() returns the same result
 * as an Object and lets any ServiceException propagate.
 */
package com.ixdaria.restore;

import java.util.Map;

class BooleanRequest extends WebServiceRequest {

    /**
     * Its client field is the object that carries out the call.
     */
    final ServiceManager owner;

    final String serviceName;

    final String methodName;

    final Map first;

    final Map second;

    final Map third;

    final ChangeOptions options;

    final RequestContext context;

    /**
     * Used only as the last argument to processMaps; the call itself runs through owner's client.
     */
    final ServiceManager innerOwner;

    BooleanRequest(final ServiceManager owner, final String serviceName, final String methodName, final Map first, final Map second, final Map third, final ChangeOptions options,
                    final RequestContext context, final ServiceManager innerOwner) {
        this.owner = owner;
        this.serviceName = serviceName;
        this.methodName = methodName;
        this.first = first;
        this.second = second;
        this.third = third;
        this.options = options;
        this.context = context;
        this.innerOwner = innerOwner;
    }

    public Boolean execute() throws ServiceException {
        return owner.client.processMaps(serviceName, methodName, first, second, third, options, context, innerOwner);
    }

    @Override
    public Object call() throws ServiceException {
        return execute();
    }

}
