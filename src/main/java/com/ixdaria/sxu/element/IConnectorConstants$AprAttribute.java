/*
 * Pairs APR connector attribute names with defaults as text and exposes them through the
 * ConnectorAttribute getters. The single entry is pollTime, with default "2000".
 */
package com.ixdaria.sxu.element;

/**
 * APR connector attributes with their default values.
 */
public enum IConnectorConstants$AprAttribute implements ConnectorAttribute
{
    POLL_TIME ("pollTime", "2000");
    
    private String sName;
    private String sDefaultValue;
    
    private IConnectorConstants$AprAttribute(String sName, String sDefaultValue)
    {
        this.sName = sName;
        this.sDefaultValue = sDefaultValue;
    }

    @Override
    public String getName()
    {
        return sName;
    }

    @Override
    public String getDefaultValue()
    {
        return sDefaultValue;
    }
}
