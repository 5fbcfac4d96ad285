package com.ixdaria.exchange;

import com.ixdaria.restore.CloudException2;

/**
 * The settings of an Exchange backup source cannot be used (e.g. no object type selected).
 */
public class ExchangeConfigException extends CloudException2
{
    public ExchangeConfigException(AccessInfo config, String sMsg)
    {
        // Carries no cause; sMsg alone describes the setting that cannot be used.
        super(sMsg);
    }
}
