package com.ixdaria.exchange;

/**
 * The response shape a find call is made with.
 */
public class ServiceClient
{
    private final PropertyScope scope;

    /**
     * The scope is kept as given for the find call.
     */
    public ServiceClient(PropertyScope scope)
    {
        this.scope = scope;
    }

    public PropertyScope getScope()
    {
        return scope;
    }
}
