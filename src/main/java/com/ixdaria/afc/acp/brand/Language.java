package com.ixdaria.afc.acp.brand;

/**
 * The languages a branded client application may offer, by their names.
 */
public enum Language
{
    ENGLISH("English");

    private final String name;

    Language(String name)
    {
        this.name = name;
    }

    /**
     * The display name, e.g. "English" for ENGLISH, the only language listed.
     */
    public String getName()
    {
        return name;
    }
}
