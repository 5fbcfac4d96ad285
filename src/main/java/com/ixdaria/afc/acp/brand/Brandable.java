package com.ixdaria.afc.acp.brand;

/**
 * A form bean of the system user pages whose settings a system user's branding covers (its general
 * settings, custom files, application settings).
 */
public interface Brandable
{
}
