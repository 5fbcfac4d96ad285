/*
 * Holds the program's version strings and wraps a given version string as a VersionNumber.
 */
package com.ixdaria.aua;

public class Version extends VersionNumber
{
	public static String majorVersion = "5";
	
	public static String buildVersion = "15.0.0";
	
	public static String fullVersion = majorVersion + "." + buildVersion;

	public Version(String version)
	{
		super(version);
	}
}
