/*
 * Public holder that bundles a config entry with a name string and a boolean flag, all set by its
 * constructor.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.outlook.ConfigBase;

public class ItemInfo
{
    public ConfigBase item;
    public String name;
    public boolean flag;
    
    public ItemInfo(ConfigBase pEntry, String pScheme, boolean pFlag)
    {
        item = pEntry;
        name = pScheme;
        flag = pFlag;
    }
}
