package com.ixdaria.obx.cxp.cloud;

import java.util.ArrayList;
import java.util.List;

/**
 * The mobile devices a user backs up from.
 */
public class MobileBackupSettings
{
    private final List<MobileBackupDevice> deviceList = new ArrayList<MobileBackupDevice>();

    /**
     * Returns the live list, so changes made by callers change these settings.
     */
    public List<MobileBackupDevice> getDeviceList()
    {
        return deviceList;
    }
}
