package com.ixdaria.exchange;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A verified domain of a tenant: its name and whether it is the tenant's initial
 * (name.onmicrosoft.com) domain.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DomainEntry
{
    @JsonProperty("name")
    private String name;

    /**
     * ignoreUnknown lets the JSON carry other fields; a missing "initial" reads as false.
     */
    @JsonProperty("initial")
    private boolean initial;

    public String getName()
    {
        return name;
    }

    public boolean isInitial()
    {
        return initial;
    }
}
