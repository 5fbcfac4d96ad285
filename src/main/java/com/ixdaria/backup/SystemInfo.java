package com.ixdaria.backup;

/**
 * Facts about the machine the client runs on.
 */
public class SystemInfo
{
	/**
	 * Number of processors available to the Java VM.
	 */
	public static int getProcessorCount()
	{
		return Runtime.getRuntime().availableProcessors();
	}
}
