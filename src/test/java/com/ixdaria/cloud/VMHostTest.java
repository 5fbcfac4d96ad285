package com.ixdaria.cloud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** VMHost over a VMware Workstation host, against the vmrun and vmware stand-ins of stubs/vmrun. */
class VMHostTest
{
	@TempDir
	Path dir;

	Path stubs;

	String vmx;

	@BeforeEach
	void setUp() throws Exception
	{
		// Walk up from the working directory until the stub folder appears, so the test runs from
		// the module or the repo root; with no stubs anywhere, getParent reaches null and the loop
		// fails.
		stubs = Path.of("").toAbsolutePath();
		while (!Files.exists(stubs.resolve("stubs/vmrun/vmrun"))) stubs = stubs.getParent();
		stubs = stubs.resolve("stubs/vmrun");
		// Set before every test, because createErrors points this property at the empty temp
		// folder.
		System.setProperty("com.ixdaria.afc.vmware.Vmrun.dir", stubs.toString());
		// An empty .vmx file is enough for the stubs; a path with no file is reported as not
		// found.
		vmx = Files.createFile(dir.resolve("web1.vmx")).toString();
	}

	private static VMHost workstation() throws VMHostException
	{
		return VMHost.create("127.0.0.1", "", "", "", "", VMHostType.VM_WORKSTATION, null);
	}

	/** The backup snapshot is taken, listed and removed under its fixed name; a skipped removal leaves it and reports none. */
	@Test
	void backupSnapshot() throws Exception
	{
		VMHost host = workstation();
		assertEquals("VMware Workstation 17.0.0 build-0 (stand-in)", host.getProductVersion());
		assertEquals("1.17.0", host.getApiVersion());
		assertEquals("902", host.getPort());
		VMSnapshot vm = new VMSnapshot(host, vmx);

		host.takeBackupSnapshot(vm);
		assertTrue(host.hasBackupSnapshot(vm));
		assertEquals(1, host.getSnapshots().size());
		// an older snapshot of the name is found by its other description
		assertEquals(vm.getPath(), host.findSnapshotPath(host.getSnapshotName(), host.getSnapshotDescription()));
		assertNull(host.findSnapshotPath("other", ""));

		// The flag is static, so it is reset in finally and a failed assert cannot leave it set
		// for later tests.
		VMHost.skipRemoveSnapshot = true;
		try
		{
			host.removeSnapshot(vm);
			// While removal is skipped, the snapshot stays but is not reported; once the flag is
			// cleared it is reported again.
			assertFalse(host.hasBackupSnapshot(vm));
		}
		finally
		{
			VMHost.skipRemoveSnapshot = false;
		}
		assertTrue(host.hasBackupSnapshot(vm));
		host.removeSnapshot(vm);
		assertFalse(host.hasBackupSnapshot(vm));
		assertTrue(host.getSnapshots().isEmpty());
	}

	/** A desktop product on another host, a host or port not valid, no vmrun, and no product version. */
	@Test
	void createErrors() throws Exception
	{
		assertThrows(VMHostNotInstalledException.class, () -> VMHost.create("192.0.2.1", "", "", "", "", VMHostType.VM_WORKSTATION, null));
		assertThrows(VMHostConfigException.class, () -> VMHost.create("", "", "", "", "", VMHostType.VM_WORKSTATION, null));
		VMHostException e = assertThrows(VMHostException.class, () -> VMHost.create("127.0.0.1", "", "", "x", "", VMHostType.VM_WORKSTATION, null));
		assertEquals("Invalid VMware Port 'x'", e.getMessage());

		// An empty folder has no vmrun; copying only vmrun leaves no product version, which fails
		// verification.
		System.setProperty("com.ixdaria.afc.vmware.Vmrun.dir", dir.toString());
		assertThrows(VMHostNotInstalledException.class, VMHostTest::workstation);
		Files.copy(stubs.resolve("vmrun"), dir.resolve("vmrun"));
		assertThrows(VMHostVerifyException.class, VMHostTest::workstation);
	}

	/** A missing file fails at once; a failing open is retried by the policy until its retries are used up. */
	@Test
	void openInputStream() throws Exception
	{
		VMHost host = workstation();
		Files.writeString(dir.resolve("web1.vmdk"), "disk");
		try (InputStream in = host.openInputStream(new VMPath(dir.resolve("web1.vmdk").toString())))
		{
			assertEquals("disk", new String(in.readAllBytes()));
		}
		assertThrows(FileNotFoundException.class, () -> host.openInputStream(new VMPath(dir.resolve("none.vmdk").toString())));

		// Allows one attempt only; the host is created inside the block so it is built with the
		// property set.
		System.setProperty("VMware.VMHost.MaxConnRetry", "1");
		try
		{
			// a folder exists but cannot be opened: one attempt, then its own error
			assertThrows(FileNotFoundException.class, () -> workstation().openInputStream(new VMPath(dir.toString())));
		}
		finally
		{
			System.clearProperty("VMware.VMHost.MaxConnRetry");
		}
		RetryPolicy policy = host.getRetryPolicy();
		// The delay doubles per attempt, capped at the maximum: attempt 1 gives 2, attempt 5 gives
		// 32, attempt 6 would give 64 and is capped at 60; attempt 10 of 10 has no retry left, so
		// -1.
		assertEquals(2, policy.computeDelay(1, 10, 60));
		assertEquals(32, policy.computeDelay(5, 10, 60));
		assertEquals(60, policy.computeDelay(6, 10, 60));
		assertEquals(-1, policy.computeDelay(10, 10, 60));
		// A plain Exception gives -1, meaning no retry-after time.
		assertEquals(-1L, policy.getRetryAfterMs(new Exception(), 10, "open"));
	}
}
