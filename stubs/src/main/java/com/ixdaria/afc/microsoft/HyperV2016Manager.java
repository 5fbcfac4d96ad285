package com.ixdaria.afc.microsoft;

import com.ixdaria.backup.HyperVToolV4;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the Hyper-V 2016 (and later) host's management calls: those of
 * {@link HyperV2012R2Manager} through the tool's fourth generation (HyperVToolV4: a
 * checkpoint is a recovery checkpoint, a tracked one is kept as a reference point, and the VM's
 * configuration version is read with Get-VM-Version; the tool's stand-in keeps it in
 * vms/&lt;vm&gt;/version, 5.0 when not given).
 */
public class HyperV2016Manager extends HyperV2012R2Manager
{
	public HyperV2016Manager()
	{
		super(new HyperVToolV4());
	}

	/** The configuration version of the VM whose folder or name ends the path. */
	public static float getConfigVersion(String path) throws IOException, InterruptedException
	{
		return HyperVToolV4.getVmVersion(new File(path.replace('\\', '/')).getName());
	}

	/** Keeps the VM's checkpoints as reference points for the next change tracking. */
	public void releaseTrackedSnapshot(String vmName) throws IOException, InterruptedException
	{
		tool.cleanupSnapshots(vmName);
	}
}
