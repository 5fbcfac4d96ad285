package com.ixdaria.backup;

/** Settings of the running client that every job reads. */
public class Global
{
	/** Whether the client backs up resources (file attributes are then reported as resources). */
	public static boolean resourceMode = Boolean.getBoolean("com.ixdaria.backup.resourceMode");
}
