package com.ixdaria.exchange;

import java.util.ArrayList;
import java.util.List;

/**
 * A service of the identity service's catalog: its name ("swift" for object storage) and endpoints.
 */
public class ServiceEntry
{
    private String name;
    /**
     * This starts empty, so an entry without endpoints reads as an empty list. setEndpoints can
     * still set null.
     */
    private List<EndpointEntry> endpoints = new ArrayList<>();

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public List<EndpointEntry> getEndpoints()
    {
        return endpoints;
    }

    public void setEndpoints(List<EndpointEntry> endpoints)
    {
        this.endpoints = endpoints;
    }
}
