package com.ixdaria.backup;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The machine the client runs on, as the client reports it to the servers.
 */
public class ClientEnv
{
	public static final String OS_NAME = System.getProperty("os.name");

	public static String getHostName()
	{
		try
		{
			return InetAddress.getLocalHost().getHostName();
		}
		catch(UnknownHostException e)
		{
			// An unresolvable local host is reported as "localhost" instead of failing.
			return "localhost";
		}
	}
}
