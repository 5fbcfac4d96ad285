/*
 * Shared constants read once when the interface initializes: debug switches from system properties
 * and a list of admin group names.
 */
package com.ixdaria.backup;

public interface MapiConstants extends MapiBaseConstants {

	/**
	 * Character code 31 is the ASCII unit separator.
	 */
	String unitSeparator = new Character((char) 31).toString();

	boolean debugEnabled = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.microsoft.mapi.debug"));

	/**
	 * Node debugging is also on whenever general MAPI debugging is on.
	 */
	boolean nodeDebugEnabled =
			"true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.microsoft.mapi.node.debug")) || MapiConstants.debugEnabled;

	boolean suppressStgFileAlreadyExists =
			"true".equalsIgnoreCase(System.getProperty("com.ixdaria.afc.microsoft.mapi.suppressStgFileAlreadyExists"));

	String[] adminGroupNames = new String[] {
											  "Administrators", "Organization Management", "Exchange Organization Administrators" };

}
