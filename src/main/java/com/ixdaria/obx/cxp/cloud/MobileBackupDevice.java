package com.ixdaria.obx.cxp.cloud;

/**
 * A mobile device a user backs up from, known by its token.
 */
public class MobileBackupDevice
{
    private final String token;

    /**
     * The token is the device's only identity here, and null is not rejected.
     */
    public MobileBackupDevice(String token)
    {
        this.token = token;
    }

    public String getToken()
    {
        return token;
    }
}
