package com.ixdaria.exchange;

/**
 * Default Backup stats object
 * 
 */
public class DefaultBackupStatistics extends StatisticsBase
{
	/**
	 * Passes null and true to StatisticsBase and takes no arguments of its own.
	 */
	public DefaultBackupStatistics()
	{
		super( null, true );
	}
}
