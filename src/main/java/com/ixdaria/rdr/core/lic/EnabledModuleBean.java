package com.ixdaria.rdr.core.lic;

/**
 * The modules a licence enables.
 */
public class EnabledModuleBean
{
}
