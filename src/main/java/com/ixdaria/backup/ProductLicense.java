package com.ixdaria.backup;

/**
 * The client's licence as the licence server granted it.
 */
public interface ProductLicense
{
	boolean isValid();
}
