package com.ixdaria.exchange;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * The directory's answer to tenantDetails: the tenants of the signed-in user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TenantDetailsResponse
{
    /**
     * This reads the JSON "value" array. It starts empty, so a missing array gives no tenants.
     */
    @JsonProperty("value")
    private List<TenantDetail> tenantDetails = new ArrayList<>();

    public List<TenantDetail> getTenantDetails()
    {
        return tenantDetails;
    }
}
