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

    /** The message key of the property's label. */
    public String getLabelKey()
    {
        // For example, ENGLISH gives "jsp.system.config.sysUser.property.en".
        return "jsp.system.config.sysUser.property." + key;
    }

    /** The property of the given key; null for none. */
    public static PropertyName fromKey(String key)
    {
        // A linear scan. A null or unknown key matches no constant and gives null.
        for (PropertyName property : values())
        {
            if (property.key.equals(key))
            {
                return property;
            }
        }
        return null;
    }
}
