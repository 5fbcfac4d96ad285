package com.ixdaria.restore;

public class MobileFeatureFlags
{
    /**
     * Method to indicate if mobile feature debug flag is true
     * @return (boolean) mobileFeatDebugMode
     */
    public boolean isFeatureDebugMode()
    {
        // Reads the system-property flag fixed when MobileAuthConfig was loaded.
        return MobileAuthConfig.mobileFeatDebugMode;
    }
}
