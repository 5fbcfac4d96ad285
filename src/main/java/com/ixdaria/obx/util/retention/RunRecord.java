/*
 * A settings key under a fixed namespace that holds a version string, a run-time string and a list
 * of RetainJob sub-keys. PolicyExecutor fills in the run time and the list, and RunRecordIO reads
 * and writes it. Each string getter turns an invalid stored value type into "".
 */
package com.ixdaria.obx.util.retention;

import com.ixdaria.afc.cxp.Key;
import com.ixdaria.afc.cxp.SettingException;
import com.ixdaria.afc.cxp.SettingException$InvalidValueTypeExpt;
import com.ixdaria.afc.util.ListUtil;
import com.ixdaria.afc.util.StringUtil;

import java.util.LinkedList;
import java.util.List;

public class RunRecord extends Key
{

	public RunRecord()
	{
		// Starts with empty version and run-time strings and an empty list.
		this("", "", new LinkedList());
	}

	public RunRecord(String sVersion, String sRunTime, List retainJobList)
	{
		super("com.ixdaria.cloudbacko.util.retention.RunRecord");
		setVersion(sVersion);
		setRunTime(sRunTime);
		setRetainJobList(retainJobList);
	}

	public String getVersion()
	{
		String sValue = "";
		try
		{
			sValue = getStringValue("version");
		}
		catch (SettingException$InvalidValueTypeExpt e)
		{
			sValue = "";
		}
		return sValue;
	}

	public void setVersion(String sVersion)
	{
		updateValue("version", sVersion);
	}

	public String getRunTime()
	{
		String sValue = "";
		try
		{
			sValue = getStringValue("run-time");
		}
		catch (SettingException$InvalidValueTypeExpt e)
		{
			sValue = "";
		}
		return sValue;
	}

	public void setRunTime(String sRunTime)
	{
		updateValue("run-time", sRunTime);
	}

	public List getRetainJobList()
	{
		// Returns the sub-keys of RetainJob type; PolicyExecutor casts each element to RetainJob.
		return getSubKeys(RetainJob.class);
	}

	public void setRetainJobList(List retainJobList)
	{
		// A null list is ignored and the current sub-keys stay; any other list replaces all of
		// them.
		if (retainJobList == null)
			return;
		replaceAllSubKeys(retainJobList);
	}

	public RetainJob getRetainJob(String sJobID)
	{
		return (RetainJob) getSubKeyByID(sJobID);
	}

	public void addRetainJob(RetainJob retainJob)
	{
		if (retainJob == null)
			return;
		addSubKey(retainJob);
	}

	public void removeRetainJob(RetainJob retainJob)
	{
		if (retainJob == null)
			return;
		removeSubKey(retainJob);
	}

	public void validate() throws SettingException
	{
		// Only the key name is checked here; values and sub-keys are not validated.
		if (!getKeyName().equals("com.ixdaria.cloudbacko.util.retention.RunRecord"))
			throw new SettingException("Namespace must be com.ixdaria.cloudbacko.util.retention.RunRecord");
		else
			return;
	}

	/**
	 * Records are equal when version, run time and retain-job list all match through StringUtil
	 * and ListUtil.
	 */
	public boolean equals(Object obj)
	{
		if (obj == null || !(obj instanceof RunRecord))
			return false;
		RunRecord key = (RunRecord) obj;
		if (!StringUtil.isEqual(getVersion(), key.getVersion()))
			return false;
		if (!StringUtil.isEqual(getRunTime(), key.getRunTime()))
			return false;
		if (!ListUtil.isEqual(getRetainJobList(), key.getRetainJobList()))
			return false;
		else
			return true;
	}

	public String toString()
	{
		String sStrBuffer = "Run Record: Version = " + getVersion() + ", Run Time = " + getRunTime() + ", Retain Job List = [" + ListUtil.format(getRetainJobList()) + "]";
		return sStrBuffer;
	}

	public RunRecord clone()
	{
		return clone(new RunRecord());
	}

	/**
	 * A null target falls back to cloning into a new record; otherwise the Key contents are copied
	 * into the given record, and that record is returned.
	 */
	public RunRecord clone(RunRecord runRecord)
	{
		if (runRecord == null)
			return clone();
		else
			super.clone(runRecord);
		return runRecord;
	}
}
