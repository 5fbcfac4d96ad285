package com.ixdaria.cbs.system.config;

/**
 * One debug logging option of the server configuration: its key (e.g. cbs.debug.download) and its
 * value (e.g. true).
 */
public class EditConfigBean$DebugBean
{
    /**
     * Key and value start empty, so a bean not yet filled gives empty strings rather than null.
     */
    private String key = "";

    private String value = "";

    public String getKey()
    {
        return key;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }
}
