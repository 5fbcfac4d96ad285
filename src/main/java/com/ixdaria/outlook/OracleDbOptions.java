package com.ixdaria.outlook;

/**
 * Options of the Oracle database backup; a job turns on debug to have OracleDbLog print its
 * messages.
 */
public class OracleDbOptions
{
	/**
	 * Static and shared by every job in the process.
	 */
	public static boolean debug = false;
}
