/*
 * Pairs each AJP attribute name with its default value as text and exposes both through the
 * ConnectorAttribute methods. The only entry is ajpFlush, with default "true".
 */
package com.ixdaria.sxu.element;

/**
 * Common AJP connector attributes with their default values.
 */
public enum IAjpConnectorConstants$AjpCommonAttribute implements ConnectorAttribute
{
    AJP_FLUSH ("ajpFlush", "true");

    private String sName;
    private String sDefaultValue;
    
    private IAjpConnectorConstants$AjpCommonAttribute(String sName, String sDefaultValue)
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
