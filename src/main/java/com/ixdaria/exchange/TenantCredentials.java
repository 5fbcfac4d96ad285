package com.ixdaria.exchange;

/**
 * Credentials of a user of one tenant (project) of the identity service.
 */
public class TenantCredentials extends Credentials
{
    private final String tenantId;

    public TenantCredentials(String host, int port, boolean https, String username, String password, String tenantId)
    {
        super(host, port, https, username, password);
        // The tenant is kept beside the base credentials and only read through getTenantId.
        this.tenantId = tenantId;
    }

    public String getTenantId()
    {
        return tenantId;
    }
}
