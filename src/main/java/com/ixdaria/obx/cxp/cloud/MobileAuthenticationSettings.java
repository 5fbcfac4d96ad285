package com.ixdaria.obx.cxp.cloud;

import java.util.ArrayList;
import java.util.List;

/**
 * The mobile devices an account signs in with (two-factor authentication).
 */
public class MobileAuthenticationSettings
{
    private final List<MobileAuthenticationDevice> deviceList = new ArrayList<MobileAuthenticationDevice>();

    /**
     * Returns the live list, so callers add and remove devices through it directly.
     */
    public List<MobileAuthenticationDevice> getDeviceList()
    {
        return deviceList;
    }
}
