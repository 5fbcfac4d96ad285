package com.ixdaria.obx.cxp.cloud;

/**
 * A mobile device registered for an account's sign-in: its secret key and the IDs the push
 * service knows it by.
 */
public class MobileAuthenticationDevice
{
    private final String deviceID;

    private final String userID;

    private final String customerId;

    private final String secretKey;

    /**
     * All four values are fixed once built, and none is checked, so any of them may be null.
     */
    public MobileAuthenticationDevice(String deviceID, String userID, String customerId, String secretKey)
    {
        this.deviceID = deviceID;
        this.userID = userID;
        this.customerId = customerId;
        this.secretKey = secretKey;
    }

    public String getDeviceID()
    {
        return deviceID;
    }

    public String getUserID()
    {
        return userID;
    }

    public String getCustomerId()
    {
        return customerId;
    }

    public String getSecretKey()
    {
        return secretKey;
    }
}
