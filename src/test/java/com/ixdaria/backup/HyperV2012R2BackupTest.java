package com.ixdaria.backup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.support.LocalWebApp;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * A Hyper-V set backed up through obcs on a Windows Server 2012 R2 host: HyperV2012R2Backup with
 * the host's rules of HyperVBase (under afc.microsoft.MSVMManager), against the Hyper-V host
 * stand-in: the VM's configuration and its virtual hard disk (a name in capitals) are stored under a backup
 * checkpoint that is released at the end. The same on a 2012 host (HyperV2012Backup). The host calls
 * go through the tool (HyperVToolV2 on 2012, V3 on 2012 R2) running the HypervTools.exe stand-in.
 */
class HyperV2012R2BackupTest
{
	@TempDir
	Path tmp;

	@ParameterizedTest
	@ValueSource(strings = { "2012", "2012 R2" })
	void storesTheVmsConfigurationAndDisk(String release) throws Exception
	{
		Path host = Files.createDirectories(tmp.resolve("hyperv"));
		Path stub = Path.of("").toAbsolutePath();
		while (!Files.exists(stub.resolve("stubs/hyperv/HypervTools.exe"))) stub = stub.getParent();
		Files.copy(stub.resolve("stubs/hyperv/HypervTools.exe"), host.resolve("HypervTools.exe"), StandardCopyOption.COPY_ATTRIBUTES);
		Path vm = Files.createDirectories(host.resolve("vms/web1"));
		Files.writeString(vm.resolve("state"), "Saved\n");
		Path disk = Files.writeString(tmp.resolve("WEB1.VHDX"), "disk data");
		Files.writeString(vm.resolve("disks"), disk + "\n");
		Files.createDirectories(tmp.resolve("dest"));
		Path settings = Files.writeString(tmp.resolve("settings.properties"), String.join("\n",
				"user.id=u1",
				"backupSet.100.name=VMs",
				"backupSet.100.type=Microsoft Windows Virtualization",
				"backupSet.100.applicationVersion=Microsoft Hyper-V Server " + release,
				"backupSet.100.workingDir=" + tmp.resolve("work"),
				"backupSet.100.source.1=Microsoft Windows Virtualization\\\\localhost\\\\web1",
				"backupSet.100.destination.200.topDir=" + tmp.resolve("dest"), ""));
		Path log = tmp.resolve("out.txt");
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", System.getProperty("java.class.path"),
				"-Dcom.ixdaria.backup.osName=Windows Server " + release, "-Dcom.ixdaria.backup.searchPath=" + host,
				"com.ixdaria.support.LicensedUser", "Microsoft Windows Virtualization",
				settings.toString(), "backup", "VMs").redirectErrorStream(true).redirectOutput(log.toFile()).start();
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		String out = Files.readString(log);
		assertEquals(0, p.exitValue(), out);
		List<Path> stored;
		try (Stream<Path> s = Files.walk(tmp.resolve("dest")))
		{
			stored = s.filter(Files::isRegularFile).collect(Collectors.toList());
		}
		Path copy = stored.stream().filter(f -> f.endsWith("localhost/web1/Virtual Hard Disks/WEB1.VHDX")).findFirst().orElseThrow(() -> new AssertionError(stored + out));
		assertEquals("disk data", Files.readString(copy));
		assertTrue(stored.stream().anyMatch(f -> f.endsWith("localhost/web1/Virtual Machines/state")), stored.toString());
		// the saved VM was started, and the host's backup checkpoint was taken and released again
		assertEquals("Running", Files.readString(vm.resolve("state")).trim());
		assertTrue(out.contains("Backing up virtual machine web1"), out);
		assertEquals(0, vm.resolve("snapshots").toFile().list().length);
	}

	/**
	 * An in-file delta set of a user with a backup server, on a host without the change-tracking
	 * driver (its check fails): the job backs the VM up without change tracking and leaves the
	 * tracking lock free (no detector thread holds it), which the next job would wait for without end.
	 */
	@Test
	void aFailedDriverCheckLeavesTheTrackingLockFree() throws Exception
	{
		Path host = Files.createDirectories(tmp.resolve("hyperv"));
		Path stub = Path.of("").toAbsolutePath();
		while (!Files.exists(stub.resolve("stubs/hyperv/HypervTools.exe"))) stub = stub.getParent();
		Files.copy(stub.resolve("stubs/hyperv/HypervTools.exe"), host.resolve("HypervTools.exe"), StandardCopyOption.COPY_ATTRIBUTES);
		Path vm = Files.createDirectories(host.resolve("vms/web1"));
		Files.writeString(vm.resolve("state"), "Running\n");
		Files.writeString(vm.resolve("disks"), Files.writeString(tmp.resolve("WEB1.VHDX"), "disk data") + "\n");
		Files.createDirectories(tmp.resolve("dest"));
		try (LocalWebApp web = new LocalWebApp(tmp.resolve("server")))
		{
			ObsManager.getDbsManager().addUser("max", "pw", "PAID");
			ObsManager.getDbsManager().updateBackupSet("max", new com.ixdaria.obx.cxp.obs.BackupSet("100", "VMs", 0));
			Path settings = Files.writeString(tmp.resolve("settings.properties"), String.join("\n",
					"user.id=u1",
					"server.address=" + web.base,
					"server.user=max",
					"server.password=pw",
					"backupSet.100.name=VMs",
					"backupSet.100.type=Microsoft Windows Virtualization",
					"backupSet.100.applicationVersion=Microsoft Hyper-V Server 2012",
					"backupSet.100.workingDir=" + tmp.resolve("work"),
					"backupSet.100.app.inFileDelta=true",
					"backupSet.100.source.1=Microsoft Windows Virtualization\\\\localhost\\\\web1",
					"backupSet.100.destination.200.topDir=" + tmp.resolve("dest"), ""));
			Path log = tmp.resolve("out.txt");
			Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", System.getProperty("java.class.path"),
					"-Duser.home=" + tmp.resolve("home"), "-Dcom.ixdaria.backup.osName=Windows Server 2012", "-Dcom.ixdaria.backup.searchPath=" + host,
					"com.ixdaria.support.LicensedUser", "Microsoft Windows Virtualization",
					settings.toString(), "backup", "VMs").redirectErrorStream(true).redirectOutput(log.toFile()).start();
			assertTrue(p.waitFor(60, TimeUnit.SECONDS));
			String out = Files.readString(log);
			assertTrue(out.contains("Backing up virtual machine web1"), out);
			assertFalse(Files.exists(tmp.resolve("home/.OBM/cbt.lock")), out);
		}
	}
}
