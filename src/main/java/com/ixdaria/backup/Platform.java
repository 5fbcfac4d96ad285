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
		// Read at each call, so a changed default locale is seen.
		return new Country(Locale.getDefault().getCountry());
	}

	/** The Windows services (COM, registry, pipes); off Windows their calls do nothing or find nothing. */
	public static com.ixdaria.afc.util.WindowsUtil getWindowsUtil()
	{
		// A new instance on each call.
		return new com.ixdaria.afc.util.WindowsUtil();
	}
}
