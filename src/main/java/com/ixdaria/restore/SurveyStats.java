/*
 * Holds backup-set and destination count maps by reference; LicenseXmlWriter expects String keys.
 */
package com.ixdaria.restore;

import java.util.HashMap;

public class SurveyStats
{
	private HashMap backupSetCounts;
	private HashMap destinationCounts;
		
	public SurveyStats(HashMap backupSetCounts, HashMap destinationCounts)
	{
		this.backupSetCounts = backupSetCounts;
		this.destinationCounts = destinationCounts;
	}
	
	public HashMap getBackupSetCounts()
	{
		return backupSetCounts;
	}
	
	public HashMap getDestinationCounts()
	{
		return destinationCounts;
	}
	
	
}
