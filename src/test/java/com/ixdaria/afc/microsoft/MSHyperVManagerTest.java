/*
 * Builds a host folder holding HypervTools.exe and one VM whose disks file names a disk, then
 * points the manager at it through a system property. Listing the host must yield that VM, and
 * collecting leaves must yield its disk. A folder without the executable makes creation fail.
 */
package com.ixdaria.afc.microsoft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * MSHyperVManager listing a host's VMs and their disks (through the Hyper-V host stand-in's
 * folder), and refusing a host without Hyper-V.
 */
class MSHyperVManagerTest
{
	@TempDir
	Path tmp;

	@AfterEach
	void tearDown()
	{
		// The search path is a JVM-wide property, so clearing it keeps one test's folder out of
		// the next.
		System.clearProperty("com.ixdaria.backup.searchPath");
	}

	@Test
	void listsTheVmsOfTheHostAndTheirDisks() throws Exception
	{
		Path host = Files.createDirectories(tmp.resolve("hyperv"));
		Files.writeString(host.resolve("HypervTools.exe"), "");
		Path vm = Files.createDirectories(host.resolve("vms/web1"));
		Files.writeString(vm.resolve("state"), "Running\n");
		// Files.writeString returns the path it wrote, so the disks file holds the absolute path
		// of tmp/web1.vhdx and a newline.
		Files.writeString(vm.resolve("disks"), Files.writeString(tmp.resolve("web1.vhdx"), "disk") + "\n");
		System.setProperty("com.ixdaria.backup.searchPath", host.toString());

		MSHyperVManager manager = HyperVManager.create("Microsoft Windows Virtualization", "Microsoft Hyper-V Server 2016");
		String serverPath = manager.getServerNode().getFullPath();
		ArrayList vms = manager.list(serverPath, null);
		assertEquals(1, vms.size());
		VMNode vmNode = (VMNode) vms.get(0);
		assertEquals("web1", vmNode.getName());

		ArrayList disks = new ArrayList();
		manager.collectLeafNodes(serverPath, disks, null);
		assertEquals(1, disks.size());
		// A disk's node path is its VM's path, a backslash and the disk's file name.
		assertEquals(vmNode.getFullPath() + "\\web1.vhdx", ((VMNode) disks.get(0)).getFullPath());
		assertTrue(manager.isFile(((VMNode) disks.get(0)).getFullPath()));
	}

	@Test
	void aHostWithoutHyperVIsRefused()
	{
		System.setProperty("com.ixdaria.backup.searchPath", tmp.toString());
		assertThrows(HyperVException.class, () -> HyperVManager.create("Microsoft Windows Virtualization", "Microsoft Hyper-V Server 2016"));
	}
}
