package com.ixdaria.obx.cxp.cpf.policy.userSettings;

import com.ixdaria.afc.cxp.Key;

/**
 * The policy settings key of the CTYun cloud storage, as a source or a destination.
 */
public abstract class AbstractCTYunSettings extends Key
{
    protected AbstractCTYunSettings(String sKeyName)
    {
        // Passes the same two false flags as the other cloud storage keys.
        super(sKeyName, false, false);
    }
}
