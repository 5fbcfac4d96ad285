package com.ixdaria.backup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A Hyper-V set backed up through obcs on a Windows Server 2012 R2 host: 012's HyperV2012R2Backup with
 * the host's rules of 009's HyperVBase (under afc.microsoft.MSVMManager), against the Hyper-V host
 * stand-in: the VM's configuration and its virtual hard disk (a name in capitals) are stored under a backup
 * checkpoint that is released at the end.
 */
class HyperV2012R2BackupTest
{
	@TempDir
	Path tmp;

	@Test
	void storesTheVmsConfigurationAndDisk() throws Exception
	{
		Path host = Files.createDirectories(tmp.resolve("hyperv"));
		Files.writeString(host.resolve("HypervTools.exe"), "");
		Path vm = Files.createDirectories(host.resolve("vms/web1"));
		Files.writeString(vm.resolve("state"), "Off\n");
		Path disk = Files.writeString(tmp.resolve("WEB1.VHDX"), "disk data");
		Files.writeString(vm.resolve("disks"), disk + "\n");
		Files.createDirectories(tmp.resolve("dest"));
		Path settings = Files.writeString(tmp.resolve("settings.properties"), String.join("\n",
				"user.id=u1",
				"user.modules=Microsoft Windows Virtualization",
				"backupSet.100.name=VMs",
				"backupSet.100.type=Microsoft Windows Virtualization",
				"backupSet.100.applicationVersion=Microsoft Hyper-V Server 2012 R2",
				"backupSet.100.workingDir=" + tmp.resolve("work"),
				"backupSet.100.source.1=Microsoft Windows Virtualization\\\\localhost\\\\web1",
				"backupSet.100.destination.200.topDir=" + tmp.resolve("dest"), ""));
		Path log = tmp.resolve("out.txt");
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", System.getProperty("java.class.path"),
				"-Dcom.ixdaria.backup.osName=Windows Server 2012 R2", "-Dcom.ixdaria.backup.searchPath=" + host, "unnamed.obcs",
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
		// the 2012 R2 host's backup checkpoint was taken and released again
		assertTrue(out.contains("Backing up virtual machine web1"), out);
		assertEquals(0, vm.resolve("snapshots").toFile().list().length);
	}
}
