package com.ixdaria.backup;

import java.util.Locale;

/**
 * The client platform's regional settings.
 */
public class Platform
{
	/** The country of the default locale. */
	public static Country getCountry()
	{
		return new Country(Locale.getDefault().getCountry());
	}
}
