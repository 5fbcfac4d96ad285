package com.ixdaria.backup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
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
 * A Hyper-V set backed up through the client's start (obcs backup), the task factory and
 * HyperVBackupCmd / HyperV2016Backup, against the Hyper-V host stand-in (a HypervTools.exe
 * folder with vms/&lt;vm&gt;/; the host calls run that script through HyperVToolV4). Each run is its own process: the host's Windows release is read once
 * (setting com.ixdaria.backup.osName).
 */
class HyperVBackupCommandTest
{
	@TempDir
	Path tmp;

	Path vm;

	@BeforeEach
	void setUp() throws Exception
	{
		Path host = Files.createDirectories(tmp.resolve("hyperv"));
		Path stub = Path.of("").toAbsolutePath();
		while (!Files.exists(stub.resolve("stubs/hyperv/HypervTools.exe"))) stub = stub.getParent();
		Files.copy(stub.resolve("stubs/hyperv/HypervTools.exe"), host.resolve("HypervTools.exe"), StandardCopyOption.COPY_ATTRIBUTES);
		vm = Files.createDirectories(host.resolve("vms/web1"));
		// Unlike the other host tests, this VM is already Running and has a version file.
		Files.writeString(vm.resolve("state"), "Running\n");
		Files.writeString(vm.resolve("version"), "9.0\n");
		Path disk = Files.writeString(tmp.resolve("web1.vhdx"), "disk data");
		Files.writeString(vm.resolve("disks"), disk + "\n");
		// a second VM of the host that the set does not select
		Path other = Files.createDirectories(host.resolve("vms/db1"));
		Files.writeString(other.resolve("state"), "Running\n");
		// Writes db1's disk and lists its path in the same statement.
		Files.writeString(other.resolve("disks"), Files.writeString(tmp.resolve("db1.vhdx"), "db data") + "\n");
		Files.createDirectories(tmp.resolve("dest"));
	}

	private Path settings(String modules) throws Exception
	{
		// Release 2016 matches the osName that backup() passes, so this set passes the release
		// check.
		return settings(modules, "Microsoft Hyper-V Server 2016");
	}

	/**
	 * Set by settings() and read by backup(). In backup(settings(...), out) the argument is
	 * evaluated first, so each run uses the modules just given.
	 */
	private String modules;

	private Path settings(String modules, String version) throws Exception
	{
		this.modules = modules;
		Path file = tmp.resolve("settings.properties");
		// The same file is rewritten on every call.
		Files.writeString(file, String.join("\n",
				"user.id=u1",
				"backupSet.100.name=VMs",
				"backupSet.100.type=Microsoft Windows Virtualization",
				"backupSet.100.applicationVersion=" + version,
				"backupSet.100.workingDir=" + tmp.resolve("work"),
				"backupSet.100.source.1=Microsoft Windows Virtualization\\\\localhost\\\\web1",
				"backupSet.100.destination.200.topDir=" + tmp.resolve("dest"), ""));
		return file;
	}

	/** Runs obcs backup in a process of its own; returns its exit code, its output in out[0]. */
	private int backup(Path settings, String[] out) throws Exception
	{
		Path log = tmp.resolve("out.txt");
		// osName is always Windows Server 2016; only the set's applicationVersion changes between
		// tests.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", System.getProperty("java.class.path"),
				"-Dcom.ixdaria.backup.osName=Windows Server 2016", "-Dcom.ixdaria.backup.searchPath=" + tmp.resolve("hyperv"),
				"com.ixdaria.support.LicensedUser", modules,
				settings.toString(), "backup", "VMs").redirectErrorStream(true).redirectOutput(log.toFile()).start();
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		out[0] = Files.readString(log, StandardCharsets.UTF_8);
		return p.exitValue();
	}

	private List<Path> stored() throws Exception
	{
		try (Stream<Path> s = Files.walk(tmp.resolve("dest")))
		{
			return s.filter(Files::isRegularFile).collect(Collectors.toList());
		}
	}

	@Test
	void backsUpTheVmsDisksAndConfigurationUnderItsBackupCheckpoint() throws Exception
	{
		String[] out = new String[1];
		assertEquals(0, backup(settings("Microsoft Windows Virtualization"), out), out[0]);
		List<Path> stored = stored();
		Path disk = stored.stream().filter(p -> p.endsWith("localhost/web1/Virtual Hard Disks/web1.vhdx")).findFirst().orElseThrow(() -> new AssertionError(stored + out[0]));
		assertEquals("disk data", Files.readString(disk));
		assertTrue(stored.stream().anyMatch(p -> p.endsWith("localhost/web1/Virtual Machines/state")), stored.toString());
		// the writer's components document of the snapshot is stored with the VM
		assertTrue(stored.stream().anyMatch(p -> p.endsWith("localhost/web1/components.xml")), stored.toString());
		// Index files of the run are stored under the set's id, 100.
		assertTrue(stored.stream().anyMatch(p -> p.toString().contains("/100/index/")), stored.toString());
		// the backup checkpoint was taken and is released at the end
		assertTrue(out[0].contains("Backing up virtual machine web1"), out[0]);
		assertEquals(0, vm.resolve("snapshots").toFile().list().length);
		// the VM the set does not select gets no checkpoint and nothing of it is stored
		assertFalse(Files.exists(tmp.resolve("hyperv/vms/db1/snapshots")));
		assertFalse(stored.stream().anyMatch(p -> p.toString().contains("db1")), stored.toString());
	}

	@Test
	void withoutTheModuleNoCheckpointIsTakenAndNothingStored() throws Exception
	{
		String[] out = new String[1];
		// A module name other than Microsoft Windows Virtualization gives exit code 1. No
		// snapshots folder is created, so the run stops before any checkpoint.
		assertEquals(1, backup(settings("VMware Virtualization"), out), out[0]);
		assertFalse(Files.exists(vm.resolve("snapshots")));
		assertTrue(stored().isEmpty(), stored().toString());
	}

	/** A set of another Hyper-V release than the host's is refused before any checkpoint is taken. */
	@Test
	void aSetOfAnotherHyperVReleaseIsRefused() throws Exception
	{
		String[] out = new String[1];
		assertEquals(1, backup(settings("Microsoft Windows Virtualization", "Microsoft Hyper-V Server 2012 R2"), out), out[0]);
		assertTrue(out[0].contains("does not match the Hyper-V of this host"), out[0]);
		assertFalse(Files.exists(vm.resolve("snapshots")));
	}

	/** The host's writer failed the VM: the failure is the job's error and none of the VM's files is stored. */
	@Test
	void aVmTheWriterFailedIsReportedAndNotStored() throws Exception
	{
		// The text of the failure file has to come back in the job's output.
		Files.writeString(vm.resolve("failure"), "The virtual machine is in a critical state");
		String[] out = new String[1];
		assertEquals(1, backup(settings("Microsoft Windows Virtualization"), out), out[0]);
		assertTrue(out[0].contains("The virtual machine is in a critical state"), out[0]);
		// Only the disk is checked for absence; other files of the VM are not asserted on.
		assertFalse(stored().stream().anyMatch(p -> p.toString().contains("web1.vhdx")), stored().toString());
	}
}
