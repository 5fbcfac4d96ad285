package com.ixdaria.exchange;

/**
 * The settings of a OneDrive for Business destination: those of a OneDrive destination and the
 * tenant name the sign-in resolves.
 */
public class AccountSettings extends CloudConfig
{
    /**
     * Null until setTenantName is called; the constructor does not set it.
     */
    private String tenantName;

    public AccountSettings(String name, String bucketName, String clientId, String refreshToken)
    {
        super(name, bucketName, clientId, refreshToken);
    }

    public String getTenantName()
    {
        return tenantName;
    }

    public void setTenantName(String tenantName)
    {
        this.tenantName = tenantName;
    }
}
