/*
 * Jackson maps the JSON key "objectId" to tenantId and "verifiedDomains" to domains, and skips any
 * other key; domains starts as an empty list, so an answer without that key leaves it empty rather
 * than null.
 */
package com.ixdaria.exchange;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * One tenant of tenantDetails: its id and its verified domains.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TenantDetail
{
    @JsonProperty("objectId")
    private String tenantId;

    @JsonProperty("verifiedDomains")
    private List<DomainEntry> domains = new ArrayList<>();

    public String getTenantId()
    {
        return tenantId;
    }

    public List<DomainEntry> getDomains()
    {
        return domains;
    }
}
