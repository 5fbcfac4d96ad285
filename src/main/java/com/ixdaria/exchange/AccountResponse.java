package com.ixdaria.exchange;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The signed-in user as the directory's "me" answers it: the user principal name and display
 * name; the domain is the part of the principal name after its "@".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AccountResponse
{
    @JsonProperty("userPrincipalName")
    private String userPrincipalName;

    @JsonProperty("displayName")
    private String displayName;

    public String getUserPrincipalName()
    {
        return userPrincipalName;
    }

    public String getName()
    {
        return displayName;
    }

    public String getDomain()
    {
        return userPrincipalName == null ? null : userPrincipalName.substring(userPrincipalName.lastIndexOf('@') + 1);
    }
}
