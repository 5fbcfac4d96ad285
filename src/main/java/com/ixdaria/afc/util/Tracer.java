package com.ixdaria.afc.util;

/**
 * Traces native calls when the setting com.ixdaria.afc.util.Tracer is "true": each traced line
 * is printed with the debug prefix.
 */
public class Tracer
{
	/**
	 * Read once when the class loads; "TRUE" also enables it, and an unset property gives false.
	 */
	public static final boolean enabled = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.util.Tracer"));

	public void trace(String message)
	{
		System.out.println(DebugUtil.getPrefix() + " " + message);
	}
}
