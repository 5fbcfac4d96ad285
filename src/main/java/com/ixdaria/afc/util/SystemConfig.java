package com.ixdaria.afc.util;

/** Settings of the running client, read from its system properties. */
public class SystemConfig
{
	/** Whether a local file is sent as it is read, without the destination's stream options. */
	public static boolean directFileRead = Boolean.getBoolean("com.ixdaria.afc.util.SystemConfig.directFileRead");
}
