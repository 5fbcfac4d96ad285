package com.ixdaria.aua;

public class Version
{
	public static String majorVersion = "5";
	
	public static String buildVersion = "15.0.0";
	
	public static String fullVersion = majorVersion + "." + buildVersion;
}
