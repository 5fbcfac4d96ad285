package com.ixdaria.obx.util.retention;

import com.ixdaria.afc.cxp.Key;

/**
 * A backup job kept by a retention run: a sub key of a RunRecord, known by the job's id.
 */
public class RetainJob extends Key
{
	public RetainJob(String sJobID)
	{
		// Every RetainJob has this key name; only the ID set below tells them apart.
		super("com.ixdaria.cloudbacko.util.retention.RetainJob");
		setID(sJobID);
	}

	public String getJobID()
	{
		return getID();
	}
}
