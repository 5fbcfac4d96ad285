package com.ixdaria.backup;

/**
 * A licence of the standard brand, as the licence server granted it (or refused it).
 */
public class StandardProductLicense implements ProductLicense
{
	/**
	 * Set once at construction, so a licence's validity never changes.
	 */
	private final boolean valid;

	public StandardProductLicense(boolean valid)
	{
		this.valid = valid;
	}

	public boolean isValid()
	{
		return valid;
	}
}
