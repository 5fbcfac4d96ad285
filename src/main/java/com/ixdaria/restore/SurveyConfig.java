package com.ixdaria.restore;

/**
 * Switches for the usage survey sent with a licence request.
 */
public class SurveyConfig
{
	/**
	 * Read once when the class loads. Only "true", in any case, turns it on, so an unset property
	 * leaves it off.
	 */
	public static boolean debug = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.restore.SurveyConfig.debug"));
}
