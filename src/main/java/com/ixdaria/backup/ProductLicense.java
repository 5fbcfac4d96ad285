package com.ixdaria.backup;

/**
 * The client's licence as the licence server granted it.
 */
public interface ProductLicense
{
	boolean isValid();

	/** The licence the client holds now (LicenseChecker's), or null. */
	static ProductLicense getInstance()
	{
		// Delegates to LicenseChecker; null when no licence is held.
		return LicenseChecker.getLicense();
	}
}
