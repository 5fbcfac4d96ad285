package com.ixdaria.office365;

import com.ixdaria.outlook.CloudConfig;

/**
 * The signed-in session of the Graph calls: the connection settings (API address, page size) and
 * the access token the sign-in gave. reset() ends the session: the next call must sign in again.
 */
public class GraphContext extends CloudConfig
{
    /**
     * volatile, so a reset on one thread is seen by calls running on others.
     */
    private volatile String accessToken;

    public GraphContext(String accessToken)
    {
        this.accessToken = accessToken;
    }

    public String getAccessToken()
    {
        return accessToken;
    }

    public void reset()
    {
        accessToken = null;
    }
}
