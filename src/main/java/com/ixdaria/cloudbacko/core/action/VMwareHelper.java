package com.ixdaria.cloudbacko.core.action;

import com.ixdaria.cloud.BackupProgressLog;
import com.ixdaria.cloud.HostConnection;
import com.ixdaria.cloud.VmInfo;
import com.ixdaria.cloud.VmxFile;
import com.ixdaria.obx.cxp.cloud.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes the VMs of a VMware backup: the list of VMs the run backs up and each VM's
 * information (name, guest OS, CPUs, memory) from its configuration.
 */
class VMwareHelper
{
	private final List vmList = new ArrayList();

	/** The VM's entry: its .vmx file. */
	Object toVmEntry(HostConnection host, VmxFile vm)
	{
		// The entry is the .vmx file itself, which getVmInfo casts back.
		return vm;
	}

	/** The VMs the run backs up; a filter, if given, picks the entries kept. */
	void loadVmList(List entries, java.util.function.Predicate filter)
	{
		// Each load replaces the list. A null filter keeps every entry.
		vmList.clear();
		for (Object e : entries)
		{
			if (filter == null || filter.test(e))
			{
				vmList.add(e);
			}
		}
	}

	List getVmList()
	{
		// This returns the live list, not a copy.
		return vmList;
	}

	void prepare(HostConnection host, VmxFile first, BackupProgressLog progress)
	{
		// first must not be null. For three VMs the line reads "<version>: 3 virtual machine(s) to
		// back up, first <name>".
		progress.logDetail(host.getVersion() + ": " + vmList.size() + " virtual machine(s) to back up, first " + first.getDisplayName());
	}

	VmInfo getVmInfo(User owner, Object entry) throws com.ixdaria.cloud.VmExcludedException
	{
		// Entries must be VmxFile, or ClassCastException is thrown.
		VmxFile vm = (VmxFile) entry;
		return new VmInfo(vm.getDisplayName(), vm.getConfig());
	}
}
