/*
 * Holds machine details, usage counts and a period string without setters; LicenseXmlWriter reads
 * all three.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.MachineInfo;

public class LicenseInfo
{
	private MachineInfo machineInfo;
	private SurveyStats usageStats;
	private String period;
	
	public LicenseInfo(MachineInfo machineInfo, SurveyStats usageStats, String period)
	{
		this.machineInfo = machineInfo;
		this.usageStats = usageStats;
		this.period = period;
	}
	
	public MachineInfo getMachineInfo()
	{
		return machineInfo;
	}
	
	public SurveyStats getUsageStats()
	{
		return usageStats;
	}
	
	public String getPeriod()
	{
		return period;
	}
	
}
