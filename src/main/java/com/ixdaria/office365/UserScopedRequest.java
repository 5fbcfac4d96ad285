package com.ixdaria.office365;

/**
 * A Graph request for the resources of one user of the tenant.
 */
public abstract class UserScopedRequest extends GraphRequest
{
    protected UserScopedRequest(GraphContext context, Credentials credentials)
    {
        // Adds no state; the context and credentials go to GraphRequest unchanged.
        super(context, credentials);
    }
}
