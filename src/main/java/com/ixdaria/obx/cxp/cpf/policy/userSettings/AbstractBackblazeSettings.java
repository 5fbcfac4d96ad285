package com.ixdaria.obx.cxp.cpf.policy.userSettings;

import com.ixdaria.afc.cxp.Key;

/**
 * The policy settings key of the Backblaze cloud storage, as a source or a destination: the
 * account's key id, its secret and the bucket information.
 */
public abstract class AbstractBackblazeSettings extends Key
{
    protected AbstractBackblazeSettings(String sKeyName, String sId, String sSecret, String sBucketInfo)
    {
        super(sKeyName, false, false);
        // Stored under "id", "secret" and "bucket-info"; readers must use these same names.
        updateValue("id", sId);
        updateValue("secret", sSecret);
        updateValue("bucket-info", sBucketInfo);
    }
}
