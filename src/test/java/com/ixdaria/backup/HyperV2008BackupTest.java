package com.ixdaria.backup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A Hyper-V set backed up through obcs on a Windows Server 2008 host: HyperVOsBackupMgr with the 2008
 * host's management calls (afc.microsoft.HyperV2008Manager), which start the VM and take and remove its
 * checkpoint through the first tool generation (HyperVToolImpl) running the HypervTools.exe stand-in.
 */
class HyperV2008BackupTest
{
	@TempDir
	Path tmp;

	Path vm;

	String out;

	@BeforeEach
	void setUp() throws Exception
	{
		Path host = Files.createDirectories(tmp.resolve("hyperv"));
		// Walks up from the working directory to the first folder holding stubs/hyperv, so the
		// test runs from the module or from a parent folder. If no folder has it, getParent ends
		// in null and the loop throws.
		Path stub = Path.of("").toAbsolutePath();
		while (!Files.exists(stub.resolve("stubs/hyperv/HypervTools.exe"))) stub = stub.getParent();
		// COPY_ATTRIBUTES keeps the original's attributes, such as its permissions, so the copy
		// can still be run from the host folder.
		Files.copy(stub.resolve("stubs/hyperv/HypervTools.exe"), host.resolve("HypervTools.exe"), StandardCopyOption.COPY_ATTRIBUTES);
		vm = Files.createDirectories(host.resolve("vms/db1"));
		// The VM starts out Saved, so the backup has to start it; the first test checks that it
		// ends Running.
		Files.writeString(vm.resolve("state"), "Saved\n");
		Path disk = Files.writeString(tmp.resolve("DB1.VHD"), "disk data");
		// The disks file lists the VM's disks as absolute paths, one per line; here the disk lies
		// outside the host folder.
		Files.writeString(vm.resolve("disks"), disk + "\n");
		Files.createDirectories(tmp.resolve("dest"));
	}

	/** Runs obcs backup of the set on the 2008 host; returns its exit code, its output in out. */
	int backup() throws Exception
	{
		// Each backslash is doubled once for Java and once for the properties escape, so the
		// source reads Microsoft Windows Virtualization\localhost\db1.
		Path settings = Files.writeString(tmp.resolve("settings.properties"), String.join("\n",
				"user.id=u1",
				"backupSet.100.name=VMs",
				"backupSet.100.type=Microsoft Windows Virtualization",
				"backupSet.100.applicationVersion=Microsoft Hyper-V Server 2008",
				"backupSet.100.workingDir=" + tmp.resolve("work"),
				"backupSet.100.source.1=Microsoft Windows Virtualization\\\\localhost\\\\db1",
				"backupSet.100.destination.200.topDir=" + tmp.resolve("dest"), ""));
		Path log = tmp.resolve("out.txt");
		// Each backup runs in a JVM of its own with this class path. osName makes the host read as
		// Windows Server 2008, and searchPath is where the tool is looked for.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", System.getProperty("java.class.path"),
				"-Dcom.ixdaria.backup.osName=Windows Server 2008", "-Dcom.ixdaria.backup.searchPath=" + tmp.resolve("hyperv"),
				"com.ixdaria.support.LicensedUser", "Microsoft Windows Virtualization",
				settings.toString(), "backup", "VMs").redirectErrorStream(true).redirectOutput(log.toFile()).start();
		// A run longer than 60 seconds fails here, before exitValue is asked.
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		out = Files.readString(log);
		return p.exitValue();
	}

	List<Path> stored() throws Exception
	{
		try (Stream<Path> s = Files.walk(tmp.resolve("dest")))
		{
			// Files under an index folder are left out, so an empty list means no data of the VM
			// was stored.
			return s.filter(f -> Files.isRegularFile(f) && !f.getParent().endsWith("index")).collect(Collectors.toList());
		}
	}

	@Test
	void aSavedVmIsStartedAndItsDiskStoredUnderACheckpointThatIsReleased() throws Exception
	{
		assertEquals(0, backup(), out);
		List<Path> stored = stored();
		Path copy = stored.stream().filter(f -> f.endsWith("localhost/db1/Virtual Hard Disks/DB1.VHD")).findFirst().orElseThrow(() -> new AssertionError(stored + out));
		assertEquals("disk data", Files.readString(copy));
		assertEquals("Running", Files.readString(vm.resolve("state")).trim());
		// the checkpoint (its name holds "/" and ":") was taken and removed again
		assertEquals(0, vm.resolve("snapshots").toFile().list().length);
	}

	@Test
	void aCheckpointTheHostRefusesFailsTheVmWithTheToolsErrorAndStoresNothing() throws Exception
	{
		// A plain file where the snapshots folder belongs makes writing the checkpoint fail.
		Files.writeString(vm.resolve("snapshots"), ""); // the tool cannot write the checkpoint
		assertEquals(1, backup(), out);
		assertTrue(out.contains("Failed to back up virtual machine \"db1\" (Reason: Failed to take VM snapshot. Error = "), out);
		assertEquals(List.of(), stored());
	}
}
