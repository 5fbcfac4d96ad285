package com.ixdaria.cbs.system.config.accounts;

/**
 * The properties of a client application's branding by their keys: a language's property is its
 * code.
 */
public enum PropertyName
{
    ENGLISH("en");

    private final String key;

    PropertyName(String key)
    {
        this.key = key;
    }

    public String getKey()
    {
        return key;
    }
}
