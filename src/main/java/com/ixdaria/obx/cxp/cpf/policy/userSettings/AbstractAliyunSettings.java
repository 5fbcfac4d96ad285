package com.ixdaria.obx.cxp.cpf.policy.userSettings;

import com.ixdaria.afc.cxp.Key;

/**
 * The policy settings key of the Aliyun (Alibaba Cloud OSS) cloud storage, as a source or a destination.
 */
public abstract class AbstractAliyunSettings extends Key
{
    protected AbstractAliyunSettings(String sKeyName)
    {
        // Passes the same two false flags as the other cloud storage keys.
        super(sKeyName, false, false);
    }
}
