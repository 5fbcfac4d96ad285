package com.ixdaria.restore;

/**
 * Defaults of the web service requests: in not-supported mode, a request's service error is taken
 * as "request not supported" instead of being retried (system property
 * com.ixdaria.restore.ServiceDefaults.notSupportedMode).
 */
public class ServiceDefaults
{
	/**
	 * Read once when the class loads; any case of "true" turns it on. It is not final, so code can
	 * change it at run time.
	 */
	public static boolean notSupportedMode = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.restore.ServiceDefaults.notSupportedMode"));
}
