package com.ixdaria.exchange;

/**
 * Where a name is resolved (EWS ResolveNames SearchScope).
 */
public enum SearchScope
{
    /**
     * getValue gives the text EWS expects, not the constant's name.
     */
    ACTIVE_DIRECTORY("ActiveDirectory"),
    CONTACTS("Contacts");

    private final String value;

    SearchScope(String value)
    {
        this.value = value;
    }

    public String getValue()
    {
        return value;
    }
}
