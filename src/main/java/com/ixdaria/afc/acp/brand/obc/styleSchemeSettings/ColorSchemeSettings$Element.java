package com.ixdaria.afc.acp.brand.obc.styleSchemeSettings;

/**
 * The elements of a branded client application whose colour a scheme sets. No part names one, so
 * none is listed: a scheme holds no element colour.
 */
public enum ColorSchemeSettings$Element
{
}
