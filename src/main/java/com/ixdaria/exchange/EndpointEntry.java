package com.ixdaria.exchange;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An endpoint of a catalog service: its region and public URL.
 */
public class EndpointEntry
{
    private String region;

    /**
     * The JSON field "publicURL" maps here; region maps by its own name.
     */
    @JsonProperty("publicURL")
    private String url;

    public String getRegion()
    {
        return region;
    }

    public void setRegion(String region)
    {
        this.region = region;
    }

    public String getUrl()
    {
        return url;
    }
}
