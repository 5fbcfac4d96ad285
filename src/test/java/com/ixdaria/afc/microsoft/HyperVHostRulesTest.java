package com.ixdaria.afc.microsoft;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The host's path and disk rules the Hyper-V backup rests on (HyperVBase under MSVMManager): which
 * selection paths name a VM, which files are virtual hard disks and which are checkpoint disks.
 */
class HyperVHostRulesTest
{
	@Test
	void aVmPathIsHostAndVmOutsideTheSharedVhdFolder()
	{
		// A VM path is host then VM name, with or without the root in front; a host alone or a
		// folder below a VM is not one.
		assertTrue(MSVMManager.isVMPath("Microsoft Windows Virtualization\\localhost\\web1"));
		assertTrue(MSVMManager.isVMPath("localhost\\web1"));
		assertFalse(MSVMManager.isVMPath("Microsoft Windows Virtualization\\localhost"));
		assertFalse(MSVMManager.isVMPath("localhost\\web1\\Virtual Hard Disks"));
		// the shared VHD sets of a cluster are listed beside the hosts but are no VM
		assertFalse(MSVMManager.isVMPath("Shared VHD\\C%3A%5CDATA.VHDS"));
	}

	@Test
	void diskTypesIgnoreCase()
	{
		// Extensions match in any letter case; vhds and avhd count as virtual hard disks, and null
		// gives false.
		assertTrue(MSVMManager.isVirtualHardDisk("D:\\VMs\\WEB1.VHDX"));
		assertTrue(MSVMManager.isVirtualHardDisk("D:\\VMs\\shared.vhds"));
		assertTrue(MSVMManager.isVirtualHardDisk("D:\\VMs\\web1_1234.AVHD"));
		assertFalse(MSVMManager.isVirtualHardDisk("D:\\ISO\\setup.iso"));
		assertFalse(MSVMManager.isVirtualHardDisk(null));
		assertTrue(MSVMManager.isCheckpointDisk("D:\\VMs\\web1_1234.avhdx"));
		assertFalse(MSVMManager.isCheckpointDisk("D:\\VMs\\web1.vhdx"));
	}
}
