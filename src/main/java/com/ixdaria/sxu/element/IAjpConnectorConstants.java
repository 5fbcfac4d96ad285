package com.ixdaria.sxu.element;

/**
 * Constants specific to AJP connectors.
 */
public interface IAjpConnectorConstants extends IConnectorConstants
{
}
