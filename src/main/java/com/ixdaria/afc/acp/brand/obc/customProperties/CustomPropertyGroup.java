package com.ixdaria.afc.acp.brand.obc.customProperties;

/**
 * The groups of a branding's custom properties: its branding information and its installers'
 * configuration. A group is stored and sent by its value, which is its name.
 */
public enum CustomPropertyGroup
{
    BRANDING_INFO,
    INSTALLER_CONF;

    public String getName()
    {
        return name();
    }

    /**
     * The value is the constant's name, so renaming a constant changes what is stored and sent.
     */
    public String getValue()
    {
        return name();
    }

    /** The group of the given value; null for none. */
    public static CustomPropertyGroup fromValue(String value)
    {
        // The match is exact and case-sensitive; a null or unknown value gives null.
        for (CustomPropertyGroup group : values())
        {
            if (group.getValue().equals(value))
            {
                return group;
            }
        }
        return null;
    }
}
