package com.ixdaria.sharepoint;

/**
 * The kind of list settings a page is read for.
 */
public enum SettingsKind
{
    /**
     * Versioning is the only kind defined.
     */
    Versioning
}
