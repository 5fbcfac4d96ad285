package com.ixdaria.afc.acp.brand;

/**
 * The branding layer's constants, shared by the system user pages that take part in branding.
 */
public interface IConstant
{
}
