/*
 * Pairs standard AJP attribute names with default values and exposes them through the
 * ConnectorAttribute getters. Every default is text, so numbers and booleans such as "8192" or
 * "false" must be parsed by whoever uses them.
 */
package com.ixdaria.sxu.element;

/**
 * Standard AJP connector attributes with their default values.
 */
public enum IAjpConnectorConstants$AjpStandardAttribute implements ConnectorAttribute
{
    PACKET_SIZE ("packetSize", "8192"), 
    SECRET_REQUIRED("secretRequired", "false"),
    /**
     * Unlike the other entries here, secret defaults to an empty string.
     */
    SECRET("secret", ""),
    TOMCAT_AUTHENTICATION("tomcatAuthentication", "true"),
    TOMCAT_AUTHORIZATION("tomcatAuthorization", "false");
    
    private String sName;
    private String sDefaultValue;
    
    private IAjpConnectorConstants$AjpStandardAttribute(String sName, String sDefaultValue)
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
