package com.ixdaria.restore;

/**
 * Client-wide settings: whether each request sent is also written to a debug file, and the user
 * agent the client's requests carry.
 */
public class AppConfig
{
	public static boolean debugNetwork = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.restore.AppConfig.debugNetwork"));

	public static String getUserAgent()
	{
		ProjectInfo info = ClientContext.getProjectInfo();
		return info == null ? "Java/" + System.getProperty("java.version") : info.getProductType() + "/" + info.getVersionNumber();
	}
}
