/*
 * Exercises the VM tool wrappers against an executable copied into a temporary host folder, where
 * each VM is a folder holding a state file, a disk list and any snapshots. setUpHost runs once
 * before every test: it copies the executable, writes web1 as Off with three listed disks, and
 * sets the search path property to the host folder. As the existing comment notes, the tool is
 * looked up once when VmToolBase loads, so the property has to be set before any wrapper class is
 * first used. The host folder is static, so the tests share whatever a test leaves in it.
 */
package com.ixdaria.backup;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Hyper-V tool wrappers, running the HypervTools.exe stand-in from stubs/hyperv. */
class HyperVToolTest
{
	/**
	 * Static, so one folder is shared by the whole class; it exists before setUpHost runs.
	 */
	@TempDir
	static Path host;

	static Path vm;

	@BeforeAll
	static void setUpHost() throws Exception
	{
		Path tool = host.resolve("HypervTools.exe");
		// Walks up from the working directory until a folder holding stubs/hyperv/HypervTools.exe
		// is found, so the test also runs from a subfolder of the project.
		Path stub = Path.of("").toAbsolutePath();
		while (!Files.exists(stub.resolve("stubs/hyperv/HypervTools.exe"))) stub = stub.getParent();
		// COPY_ATTRIBUTES keeps the source file's attributes, such as its executable permission,
		// where the file system supports them.
		Files.copy(stub.resolve("stubs/hyperv/HypervTools.exe"), tool, StandardCopyOption.COPY_ATTRIBUTES);
		vm = Files.createDirectories(host.resolve("vms/web1"));
		Files.writeString(vm.resolve("state"), "Off\n");
		// Only the first listed disk is created; the .avhdx stays missing for checkDisksExist, and
		// PhysicalDrive2 is not a file path.
		Files.createFile(host.resolve("web1.vhdx"));
		Files.writeString(vm.resolve("disks"), host.resolve("web1.vhdx") + "\n" + host.resolve("web1-data.avhdx") + "\nPhysicalDrive2\n");
		// The tool is looked up once, when VmToolBase loads.
		System.setProperty("com.ixdaria.backup.searchPath", "/nonexistent;" + host);
	}

	@Test
	void toolRunsTheVmThroughBackupSteps() throws Exception
	{
		HyperVToolV4 tool = new HyperVToolV4();
		// A VM exists only if it has a folder under vms, so db9 is reported absent.
		assertTrue(tool.vmExists("localhost", "web1"));
		assertFalse(tool.vmExists("localhost", "db9"));

		tool.startVm("localhost", "web1");
		assertEquals("Running", tool.getVmState("localhost", "web1"));
		tool.takeSnapshot("localhost", "web1", "web1 - Backup - (2024-01-31)");
		assertTrue(Files.exists(vm.resolve("snapshots/web1 - Backup - (2024-01-31)")));
		// Cleanup and snapshot removal are called only for the effect checked after stopVm.
		tool.cleanupSnapshots("web1");
		tool.removeBackupSnapshot("web1");
		tool.stopVm("localhost", "web1");
		assertEquals("Off", tool.getVmState("localhost", "web1"));
		// The snapshot folder gains a .reference entry by the end of the steps.
		assertTrue(Files.exists(vm.resolve("snapshots/web1 - Backup - (2024-01-31).reference")));
	}

	/** Disks: the listing, the pass-through filter, and a listed disk that is missing. */
	@Test
	void disksOfTheVm() throws Exception
	{
		// The raw listing keeps all three lines, including PhysicalDrive2.
		List disks = HyperVToolV2.listVmDisks("localhost", "web1");
		assertEquals(3, disks.size());
		// listValidDisks drops PhysicalDrive2 but keeps the missing .avhdx, so it filters by the
		// form of each entry rather than by whether the file exists.
		assertEquals(List.of(host.resolve("web1.vhdx").toString(), host.resolve("web1-data.avhdx").toString()),
			HyperVToolV4.listValidDisks("localhost", "web1"));
		assertTrue(new HyperVToolV4().hasPassThroughDisk("localhost", "web1"));
		// An unknown VM yields an empty list, not an exception.
		assertTrue(HyperVToolV2.listVmDisks("localhost", "db9").isEmpty(), "a VM that is gone has no disks");

		// The message names the listed disk that is absent on disk.
		IOException e = assertThrows(IOException.class, () -> new HyperVToolV2().checkDisksExist("web1"));
		assertTrue(e.getMessage().contains("web1-data.avhdx"), e.getMessage());
		assertEquals(0, new HyperVToolImpl().listDisks("localhost", "web1").size());
	}

	/** Error output of the tool fails the call with its text. */
	@Test
	void errorOutputFailsTheCall()
	{
		IOException e = assertThrows(IOException.class, () -> new HyperVToolV3().startVm("localhost", "db9"));
		// The wrapper's prefix is followed by the tool's own error text about db9.
		assertTrue(e.getMessage().startsWith("Failed to start VM. Error = ") && e.getMessage().contains("'db9' not found"), e.getMessage());
	}
}
