package com.ixdaria.obx.cxp.cpf.policy.userSettings;

import com.ixdaria.afc.cxp.Key;

/**
 * The policy settings key of the Amazon S3 cloud storage, as a source or a destination.
 */
public abstract class AbstractAmazonS3Settings extends Key
{
    protected AbstractAmazonS3Settings(String sKeyName)
    {
        // Passes the same two false flags as the other cloud storage keys.
        super(sKeyName, false, false);
    }
}
