/*
 * Carries one ad group's ID and name as plain read-write properties.
 */
package com.ixdaria.obs.www.system.config;

/**
 * One advertisement group: its ID and name.
 */
public class ListAdGroupForm$AdGroupBean
{
    /**
     * Both fields start as "", so a getter returns null only after null was set.
     */
    private String id = "";

    private String name = "";

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
