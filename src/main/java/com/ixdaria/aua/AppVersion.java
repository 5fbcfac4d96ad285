package com.ixdaria.aua;

import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * Version constants of the application.
 */
public class AppVersion
{
	public static String majorVersion = "10";

	public static String buildVersion = "3.6.14";

	public static String version = majorVersion + "." + buildVersion;

	public static String minJavaMajor = "9";

	public static String javaVersion = "17.0.0";

	public static String javaVersionFull = minJavaMajor + "." + javaVersion;

	public static List javaVersions = Arrays.asList(minJavaMajor, majorVersion);

	/** The running build's version info: its version and a description of it. */
	public static Properties getInfo()
	{
		Properties p = new Properties();
		p.setProperty("version", version);
		p.setProperty("description", "Version " + version);
		return p;
	}

}
