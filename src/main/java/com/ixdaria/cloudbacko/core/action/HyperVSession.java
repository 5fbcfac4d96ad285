package com.ixdaria.cloudbacko.core.action;

import com.ixdaria.afc.microsoft.VmEntry;
import com.ixdaria.afc.microsoft.VmInfo;
import com.ixdaria.backup.BackupJobMonitor;

import java.util.ArrayList;

/**
 * A Hyper-V job's record of the VMs it backed up and of the selected VMs other cluster nodes
 * own, written to the job's log at the end of the preparation.
 */
public class HyperVSession
{
	private ArrayList vmLogMeta = new ArrayList();
	private ArrayList selectedVmLogMeta = new ArrayList();

	public String createVmLogMeta(VmEntry entry)
	{
		// The format is "name (id, state)".
		return entry.getName() + " (" + entry.getId() + ", " + entry.getState() + ")";
	}

	public String createSelectedVmLogMeta(VmInfo info)
	{
		// The format is "name (id, not owned by this node)".
		return info.getName() + " (" + info.getId() + ", not owned by this node)";
	}

	public void setLogMeta(ArrayList vmLogMeta, ArrayList selectedVmLogMeta)
	{
		// The lists are kept as given, so later changes by the caller show in the log.
		this.vmLogMeta = vmLogMeta;
		this.selectedVmLogMeta = selectedVmLogMeta;
	}

	public void saveLogMeta(BackupJobMonitor jobMonitor)
	{
		// Owned VMs are logged first, then the selected VMs of other nodes, with the same prefix.
		for (Object o : vmLogMeta)
		{
			jobMonitor.logInfo("Virtual machine: " + o);
		}
		for (Object o : selectedVmLogMeta)
		{
			jobMonitor.logInfo("Virtual machine: " + o);
		}
	}
}
