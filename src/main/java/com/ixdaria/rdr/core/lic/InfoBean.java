package com.ixdaria.rdr.core.lic;

/**
 * The licensee of a licence.
 */
public class InfoBean
{
}
