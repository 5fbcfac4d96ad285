package com.ixdaria.backup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.support.LicensedUser;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.vsphere.VSphereServer;
import unnamed.obcs;

/** A VMware Workstation set backed up through the client's start (obcs backup) and VMwareBackupAction, against the vmrun stand-in of stubs/vmrun. */
class VMwareBackupCommandTest
{
	@TempDir
	Path tmp;

	Path vm;

	@BeforeEach
	void setUp() throws Exception
	{
		// Walks up from the working directory to the first folder holding stubs/vmrun/vmrun, so
		// the test runs from the project root or any folder below it.
		Path stub = Path.of("").toAbsolutePath();
		while (!Files.exists(stub.resolve("stubs/vmrun/vmrun"))) stub = stub.getParent();
		// The client runs vmrun from this folder.
		System.setProperty("com.ixdaria.afc.vmware.Vmrun.dir", stub.resolve("stubs/vmrun").toString());
		vm = Files.createDirectories(tmp.resolve("vms/web1"));
		Files.writeString(vm.resolve("web1.vmx"), "displayName = \"web1\"\n");
		Files.writeString(vm.resolve("web1.vmdk"), "disk data");
		Files.createDirectories(tmp.resolve("dest"));
		// the host's inventory lists the VM
		Path inventory = tmp.resolve("inventory.vmls");
		// Each entry quotes the absolute .vmx path. Later tests rewrite this file to drop the VM
		// or to add a second one.
		Files.writeString(inventory, "vmlist1.config = \"" + vm.resolve("web1.vmx") + "\"\n");
		System.setProperty("com.ixdaria.afc.vmware.inventory", inventory.toString());
	}

	/**
	 * Set by settings() and passed by run() as the licensed modules, so settings() has to be
	 * called before run().
	 */
	private String modules;

	private Path settings(String modules, String... moreSources) throws Exception
	{
		this.modules = modules;
		Path file = tmp.resolve("settings.properties");
		// With no extra source, an empty line stands in the source.2 place. The trailing "" ends
		// the file with a newline.
		Files.writeString(file, String.join("\n",
				"user.id=u1",
				"backupSet.100.name=VMs",
				"backupSet.100.type=VMware Virtualization",
				"backupSet.100.applicationVersion=APPVERSION_WORKSTATION",
				"backupSet.100.app.host=127.0.0.1",
				"backupSet.100.workingDir=" + tmp.resolve("work"),
				"backupSet.100.source.1=" + vm,
				moreSources.length == 0 ? "" : "backupSet.100.source.2=" + moreSources[0],
				"backupSet.100.destination.200.topDir=" + tmp.resolve("dest"), ""));
		return file;
	}

	/**
	 * Captures System.err into err as UTF-8, restores it in finally, and returns obcs's exit code.
	 */
	private int run(Path settings, ByteArrayOutputStream err) throws Exception
	{
		PrintStream old = System.err;
		System.setErr(new PrintStream(err, true, "UTF-8"));
		try
		{
			return LicensedUser.obcs(modules, settings.toString(), "backup", "VMs");
		}
		finally
		{
			System.setErr(old);
		}
	}

	@Test
	void backsUpTheVmsFilesWhileItsBackupSnapshotIsTaken() throws Exception
	{
		assertEquals(0, run(settings("VMware Virtualization"), new ByteArrayOutputStream()));
		List<Path> stored;
		try (Stream<Path> s = Files.walk(tmp.resolve("dest/100/blocks")))
		{
			stored = s.filter(Files::isRegularFile).collect(Collectors.toList());
		}
		// Stored files keep the VM's file names under dest/100/blocks, so the walk finds them by
		// suffix.
		Path disk = stored.stream().filter(p -> p.endsWith("web1.vmdk")).findFirst().orElseThrow();
		assertEquals("disk data", Files.readString(disk));
		// the snapshot list was backed up while the snapshot existed; it is gone afterwards
		assertEquals("__snapshot_for_backup__", Files.readString(disk.resolveSibling("web1.vmx.snapshots")).trim());
		assertEquals("", Files.readString(vm.resolve("web1.vmx.snapshots")));
		// the configuration was spooled before the snapshot; the node tree keeps the VM's folder node
		assertTrue(stored.stream().anyMatch(p -> p.endsWith("web1/web1.vmx")), stored.toString());
		assertTrue(Files.readString(tmp.resolve("work/100/NodeTree.json")).contains("VMFOLDER_NODE"));
	}

	@Test
	void withoutTheModuleNothingIsSnapshottedOrStored() throws Exception
	{
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		// With only MySQL licensed, the run exits 1 before any snapshot is taken, and no folder
		// for set 100 is created.
		assertEquals(1, run(settings("MySQL"), err));
		assertTrue(err.toString("UTF-8").contains("VMware backup module is not enabled"), err.toString("UTF-8"));
		assertFalse(Files.exists(vm.resolve("web1.vmx.snapshots")));
		assertFalse(Files.exists(tmp.resolve("dest/100")));
	}

	/** A selected VM the host does not list is reported and nothing of it is stored. */
	@Test
	void aVmTheHostDoesNotListIsReportedMissing() throws Exception
	{
		Files.writeString(tmp.resolve("inventory.vmls"), "");
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		// A VM missing from the inventory does not fail the run: the exit code is still 0.
		assertEquals(0, run(settings("VMware Virtualization"), err));
		assertFalse(Files.exists(vm.resolve("web1.vmx.snapshots")));
		assertFalse(Files.exists(tmp.resolve("dest/100/blocks")));
	}

	/** Player takes no snapshots: a running VM is powered off for its backup and powered on again. */
	@Test
	void aRunningVmOfAHostWithoutSnapshotsIsBackedUpPoweredOff() throws Exception
	{
		Path stub = Path.of(System.getProperty("com.ixdaria.afc.vmware.Vmrun.dir"), "vmrun");
		// Starts the VM through the same vmrun the client uses, so it is running when the backup
		// begins.
		new ProcessBuilder(stub.toString(), "-T", "player", "start", vm.resolve("web1.vmx").toString()).start().waitFor();
		Path settings = settings("VMware Virtualization");
		// Player takes no snapshots, so the client has to power the VM off instead.
		Files.writeString(settings, Files.readString(settings).replace("APPVERSION_WORKSTATION", "APPVERSION_PLAYER"));
		assertEquals(0, run(settings, new ByteArrayOutputStream()));
		List<Path> stored;
		try (Stream<Path> s = Files.walk(tmp.resolve("dest/100/blocks")))
		{
			stored = s.filter(Files::isRegularFile).collect(Collectors.toList());
		}
		assertTrue(stored.stream().anyMatch(p -> p.endsWith("web1/web1.vmdk")), stored.toString());
		// its files were listed while it was off (the stand-in marks a running VM with web1.vmx.running)
		assertFalse(stored.stream().anyMatch(p -> p.endsWith("web1.vmx.running")), stored.toString());
		// The running marker is back after the backup, so the VM was powered on again.
		assertTrue(Files.exists(vm.resolve("web1.vmx.running")));
		assertFalse(Files.exists(vm.resolve("web1.vmx.snapshots")));
	}

	/** A VM whose BIOS UUID another VM of the host shares (a copied VM) is not backed up. */
	@Test
	void aVmSharingItsUuidWithAnotherIsNotBackedUp() throws Exception
	{
		Files.writeString(vm.resolve("web1.vmx"), "displayName = \"web1\"\nuuid.bios = \"56 4d 01\"\n");
		Path copy = Files.createDirectories(tmp.resolve("vms/web1-copy"));
		// The copy carries the same uuid.bios line, and both VMs are then listed in the inventory.
		Files.copy(vm.resolve("web1.vmx"), copy.resolve("web1.vmx"));
		Files.writeString(tmp.resolve("inventory.vmls"), "vmlist1.config = \"" + vm.resolve("web1.vmx") + "\"\nvmlist2.config = \"" + copy.resolve("web1.vmx") + "\"\n");
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		// Unlike a missing VM, a shared UUID makes the run exit 1.
		assertEquals(1, run(settings("VMware Virtualization"), err));
		assertTrue(err.toString("UTF-8").contains("Another virtual machine has the same UUID"), err.toString("UTF-8"));
		assertFalse(Files.exists(vm.resolve("web1.vmx.snapshots")));
		assertFalse(Files.exists(tmp.resolve("dest/100/blocks")));
	}

	/** The vSphere stand-in of stubs: an ESXi host with user backup (password pw) and its VM web2 (running) on datastore1. */
	private VSphereServer startEsx() throws Exception
	{
		Path ks = tmp.resolve("esx.p12");
		// Creates a key pair for the host's TLS. waitFor ensures the keystore exists before the
		// server opens it.
		new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair", "-storetype", "PKCS12", "-keystore", ks.toString(),
				"-storepass", "secret", "-keypass", "secret", "-alias", "esx", "-keyalg", "RSA", "-dname", "CN=127.0.0.1").start().waitFor();
		Path web2 = Files.createDirectories(tmp.resolve("datastore1/web2"));
		Files.writeString(web2.resolve("web2.vmx"), "displayName = \"web2\"\nscsi0:0.fileName = \"web2.vmdk\"\n");
		Files.writeString(web2.resolve("web2-flat.vmdk"), "vsphere disk");
		VSphereServer esx = new VSphereServer(ks.toFile(), "secret".toCharArray());
		esx.addUser("backup", "pw", -1);
		esx.addDatastore("datastore1", tmp.resolve("datastore1").toFile());
		return esx;
	}

	private Path esxSettings(VSphereServer esx, String password) throws Exception
	{
		Path settings = settings("VMware Virtualization");
		// Turns the Workstation settings into ESXi ones: the datastore path replaces the local VM,
		// and the port, user and password are appended.
		Files.writeString(settings, Files.readString(settings).replace("APPVERSION_WORKSTATION", "APPVERSION_ESXI")
				.replace("source.1=" + vm, "source.1=/vmfs/volumes/datastore1/web2/web2.vmx")
				+ "backupSet.100.app.port=" + esx.getPort() + "\nbackupSet.100.app.user=backup\nbackupSet.100.app.password=" + password + "\n");
		return settings;
	}

	/** An ESXi host's VM, application-aware: listed from the host, snapshotted there quiesced, its files read over the datastore file access. */
	@Test
	void backsUpAVmOfAVSphereHostFromAQuiescedSnapshot() throws Exception
	{
		try (VSphereServer esx = startEsx())
		{
			// true registers web2 powered on, so the backup has to snapshot it rather than read it
			// at rest.
			String id = esx.registerVm("datastore1", "web2/web2.vmx", true);
			Path settings = esxSettings(esx, "pw");
			Files.writeString(settings, Files.readString(settings) + "backupSet.100.app.appAware=true\n");
			assertEquals(0, run(settings, new ByteArrayOutputStream()));
			List<Path> stored;
			try (Stream<Path> s = Files.walk(tmp.resolve("dest/100/blocks")))
			{
				stored = s.filter(Files::isRegularFile).collect(Collectors.toList());
			}
			Path disk = stored.stream().filter(p -> p.endsWith("web2/web2-flat.vmdk")).findFirst().orElseThrow(() -> new AssertionError(stored));
			assertEquals("vsphere disk", Files.readString(disk));
			assertTrue(stored.stream().anyMatch(p -> p.endsWith("web2/web2.vmx")), stored.toString());
			// the running VM was backed up from its backup snapshot, which is gone afterwards
			assertEquals(List.of("CreateSnapshot_Task", "RemoveSnapshot_Task"), esx.getTasks(id));
			assertTrue(esx.isLastSnapshotQuiesced(id));
			assertEquals(List.of(), esx.getSnapshotNames(id));
			assertTrue(esx.isPoweredOn(id));
		}
	}

	/** A wrong password: the host refuses the login, and no snapshot is taken and nothing stored. */
	@Test
	void aVSphereHostRefusingTheLoginFailsTheBackup() throws Exception
	{
		try (VSphereServer esx = startEsx())
		{
			String id = esx.registerVm("datastore1", "web2/web2.vmx", true);
			ByteArrayOutputStream err = new ByteArrayOutputStream();
			assertEquals(1, run(esxSettings(esx, "wrong"), err));
			assertTrue(err.toString("UTF-8").contains("Fail to connect to the VMware host"), err.toString("UTF-8"));
			// No task at all: the login fails before any snapshot is requested.
			assertEquals(List.of(), esx.getTasks(id));
			assertFalse(Files.exists(tmp.resolve("dest/100/blocks")));
		}
	}
}
