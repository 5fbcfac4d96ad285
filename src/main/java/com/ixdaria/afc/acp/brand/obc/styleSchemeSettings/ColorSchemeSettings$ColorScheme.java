package com.ixdaria.afc.acp.brand.obc.styleSchemeSettings;

/**
 * How a branded client application's colours are chosen: a predefined scheme, or a colour of its
 * own for each element.
 */
public enum ColorSchemeSettings$ColorScheme
{
    PREDEFINED("predefined"),
    CUSTOM("custom");

    /**
     * The stored key is lower case, unlike the constant's name.
     */
    private final String key;

    ColorSchemeSettings$ColorScheme(String key)
    {
        this.key = key;
    }

    public String getKey()
    {
        return key;
    }

    /** The way of the given key; null for none. */
    public static ColorSchemeSettings$ColorScheme fromKey(String key)
    {
        // "custom" gives CUSTOM, while "CUSTOM" or null gives null.
        for (ColorSchemeSettings$ColorScheme scheme : values())
        {
            if (scheme.key.equals(key))
            {
                return scheme;
            }
        }
        return null;
    }
}
