package com.ixdaria.cbs.system.config.system;

/**
 * Where the server settings list is shown: the system settings (GENERAL, connectors can be added
 * and removed there) or a branding's server settings.
 */
public enum Location
{
    /**
     * Connectors are added or removed only under GENERAL.
     */
    GENERAL, BRANDING
}
