package com.ixdaria.rdr.core.lic;

/**
 * The quotas of a licence.
 */
public class QuotaBean
{
}
