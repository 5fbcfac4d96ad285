package com.ixdaria.afc.acp.ws;

/**
 * The products a branding covers: the backup server (CBS) and its client applications (OBC).
 */
public enum IConstant$Product
{
    /**
     * Declaration order fixes ordinal() and the order values() returns.
     */
    CBS,
    OBC
}
