package com.ixdaria.cloud;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Vmrun, driving VMs through the vmrun stand-in from stubs/vmrun. */
class VmrunTest
{
	@TempDir
	Path dir;

	String vmx;

	@BeforeEach
	void setUp() throws Exception
	{
		// Same upward search for the stub folder; reset each test because errors points the
		// property at the empty temp folder.
		Path stub = Path.of("").toAbsolutePath();
		while (!Files.exists(stub.resolve("stubs/vmrun/vmrun"))) stub = stub.getParent();
		System.setProperty("com.ixdaria.afc.vmware.Vmrun.dir", stub.resolve("stubs/vmrun").toString());
		vmx = Files.createFile(dir.resolve("web1.vmx")).toString();
	}

	@Test
	void snapshotOfARunningVm() throws Exception
	{
		Vmrun vmrun = new Vmrun(VMHostType.VM_WORKSTATION, "8333", "", "");
		assertEquals("1.17.0", vmrun.getVersion());

		vmrun.startVm(vmx);
		assertTrue(vmrun.listRunningVMs().contains(vmx));
		// no VMCmd here: the memory dump is dropped and vmrun takes the snapshot
		vmrun.takeSnapshot(vmx, "backup-1", "before backup", true, true);
		assertTrue(vmrun.listSnapshots(vmx).getOutput().contains("backup-1"));

		// A non-null result marks a snapshot that was actually removed.
		assertNotNull(vmrun.deleteSnapshot(vmx, "backup-1"));
		assertFalse(vmrun.listSnapshots(vmx).getOutput().contains("backup-1"));
		// a snapshot already gone is no error
		assertNull(vmrun.deleteSnapshot(vmx, "backup-1"));

		vmrun.stopVm(vmx);
		assertFalse(vmrun.listRunningVMs().contains(vmx));
	}

	/** An unknown VM, a VM not running, and no vmrun in the folder. */
	@Test
	void errors() throws Exception
	{
		Vmrun vmrun = new Vmrun(VMHostType.VM_WORKSTATION, "8333", "", "");
		// The message is passed as the assertion text so a mismatch shows what vmrun reported.
		VmrunException e = assertThrows(VmrunException.class, () -> vmrun.startVm(dir.resolve("none.vmx").toString()));
		assertTrue(e.getMessage().contains("cannot be found"), e.getMessage());
		e = assertThrows(VmrunException.class, () -> vmrun.stopVm(vmx));
		assertTrue(e.getMessage().contains("not powered on"), e.getMessage());

		System.setProperty("com.ixdaria.afc.vmware.Vmrun.dir", dir.toString());
		// The missing vmrun is caught by the constructor, before any command runs.
		assertThrows(VmConfigException.class, () -> new Vmrun(VMHostType.VM_WORKSTATION, "8333", "", ""));
	}
}
