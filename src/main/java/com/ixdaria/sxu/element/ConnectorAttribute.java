package com.ixdaria.sxu.element;

/**
 * An attribute of a connector or executor element of the server's server.xml: its name there and
 * the value it has when none is written.
 */
public interface ConnectorAttribute
{
    public String getName();

    /**
     * The value the attribute has when server.xml does not write one.
     */
    public String getDefaultValue();
}
