package com.ixdaria.sharepoint;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The tenant's connector, with one connector per site collection the restore writes to, made on
 * first use over the same service.
 */
public class SpoManager extends Office365Connector
{
    private final Map connectors = new ConcurrentHashMap();

    public SpoManager( PathMapper pathMapper, Object credentials )
    {
        super( pathMapper, credentials );
    }

    public Office365Connector getConnector( String url )
    {
        // computeIfAbsent on a ConcurrentHashMap makes at most one connector per URL, even under
        // concurrent calls. Each connector shares this manager's path mapper and credentials.
        return ( Office365Connector ) connectors.computeIfAbsent( url, u -> new Office365Connector( getPathMapper(), getCredentials() ) );
    }
}
