package com.ixdaria.cloud;

import lombok.SneakyThrows;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A Virtual Machine Host implementation for VMware Workstation and Fusion: the VMs are .vmx files
 * on this machine, their snapshots and power are driven through the vmrun command line (Vmrun),
 * their files read and written in place.
 */
class VMHostFusion extends VMHost {

	protected Vmrun vmrun;

	/** The VMs this host has been asked about; their snapshots are listed with the running VMs'. */
	private final Set vms = new LinkedHashSet();

	VMHostFusion(String host, String username, String password, String port, String sshPort,
			VMHostType type, VMLogger logger) {
		super(host, username, password, port, sshPort, type, logger);
	}

	/**
	 * Finds vmrun (the VM type's tool; VmConfigException when it is not installed), reads its API
	 * version and the product's version line.
	 */
	@Override
	protected void connect() throws VMHostException {
		// A missing tool and an unsupported type both end as VMHostNotInstalledException, so
		// callers see one cause.
		try {
			vmrun = new Vmrun(type, port, user, password);
		} catch (VmConfigException | VmUnsupportedException e) {
			throw new VMHostNotInstalledException(e.getMessage());
		}
		try {
			apiVersion = vmrun.getVersion();
			productVersion = getVMwareVersion(new String[] {"/bin/sh", "-c", getVersionCommand()}, getToolDir());
		} catch (VmrunException | IOException | InterruptedException e) {
			throw new VMHostException("Fail to get the version of " + type + ": " + e.getMessage());
		}
		// Runs after productVersion is set, which the base check reads; subclasses returning true
		// skip it.
		if (!isVersionValid())
			throw new VMHostVerifyException(productVersion);
	}

	/** The folder of vmrun and the product's programs. */
	protected String getToolDir() {
		// The system property overrides the folder; without it, /usr/bin.
		return System.getProperty("com.ixdaria.afc.vmware.Vmrun.dir", "/usr/bin");
	}

	/** The shell command, run in the tool folder, whose first line starting with "VMware" is the product version. */
	protected String getVersionCommand() {
		return "./vmware -v";
	}

	/** The product is installed when it reports its version. */
	protected boolean isVersionValid() {
		return productVersion.startsWith("VMware");
	}

	@Override
	protected String getLogPrefix() { return "VMHostFus"; }

	private String vmxOf(VMSnapshot snapshot) {
		// Recorded so loadSnapshots lists this VM's snapshots even after it stops running; entries
		// are never removed here.
		vms.add(snapshot.getPath());
		return snapshot.getPath();
	}

	/** The snapshot names vmrun lists for the VM (after its "Total snapshots" line); none for a VM that does not exist. */
	private ArrayList listSnapshotNames(String vmx) {
		ArrayList names = new ArrayList();
		com.ixdaria.backup.CommandResult result = vmrun.listSnapshots(vmx);
		// A null result gives no names, so snapshotExists is false for that VM.
		if (result != null) {
			for (Object line : result.getOutput()) {
				if (!((String) line).startsWith("Total snapshots"))
					names.add(line);
			}
		}
		return names;
	}

	@Override
	protected void loadSnapshots(ArrayList list) {
		// Running VMs first, then recorded ones; the set drops a path seen twice and keeps that
		// order.
		Set all = new LinkedHashSet(vmrun.listRunningVMs());
		all.addAll(vms);
		for (Iterator it = all.iterator(); it.hasNext();) {
			String vmx = (String) it.next();
			try {
				for (Object name : listSnapshotNames(vmx))
					list.add(new VMSnapshot(this, vmx, (String) name, null));
			} catch (VmrunException e) {
				// A failure on one VM skips only that VM; the others are still listed.
				if (isDebug())
					e.printStackTrace();
			}
		}
	}

	@Override
	public boolean snapshotExists(VMSnapshot snapshot, String snapshotName) {
		return listSnapshotNames(vmxOf(snapshot)).contains(snapshotName);
	}

	@Override
	public boolean isSnapshotValid(VMSnapshot snapshot) throws VMHostException {
		// A snapshot without a name stands for the VM itself and is valid while its file exists.
		if (snapshot.getName() == null)
			return exists(new VMPath(snapshot.getPath()));
		try {
			return snapshotExists(snapshot, snapshot.getName());
		} catch (VmrunException e) {
			throw new VMHostException(e.getMessage());
		}
	}

	@Override
	public void createSnapshot(VMSnapshot snapshot, String name, String description, boolean hasMemory, boolean quiesceOn) throws VMHostException {
		try {
			logMessageWithTag("createSnapshot", "\"" + name + "\" of " + snapshot.getPath());
			// The last argument, waitForExit, is true, so this returns once vmrun has exited.
			vmrun.takeSnapshot(vmxOf(snapshot), name, description, hasMemory, true);
		} catch (VmrunException e) {
			throw new VMHostException(e.getMessage());
		}
	}

	/** Removes the VM's snapshot of this name. */
	@Override
	public void updateSnapshot(VMSnapshot snapshot, String name) throws VMHostException {
		try {
			// Logged as removeSnapshot: this override deletes the named snapshot.
			logMessageWithTag("removeSnapshot", "\"" + name + "\" of " + snapshot.getPath());
			vmrun.deleteSnapshot(vmxOf(snapshot), name);
		} catch (VmrunException e) {
			throw new VMHostException(e.getMessage());
		}
	}

	/** Deleting a snapshot merges its changes into the VM's disks. */
	@Override
	public void commitSnapshot(VMSnapshot snapshot) throws VMHostException {
		updateSnapshot(snapshot, snapshot.getName());
	}

	/** vmrun, as Vmrun drives it, takes, lists and deletes snapshots but does not revert to one. */
	@Override
	public void revertSnapshot(VMSnapshot snapshot) throws VMHostException {
		throw new VMHostException("Reverting to a snapshot is not supported on " + type);
	}

	@Override
	@SneakyThrows
	public void restoreSnapshot(VMSnapshot snapshot) {
		// Always throws; SneakyThrows lets the checked VMHostException out of a method that does
		// not declare it.
		revertSnapshot(snapshot);
	}

	private File fileOf(VMPath vmpath) {
		return new File(vmpath.getPath());
	}

	@Override
	@SneakyThrows
	protected InputStream createInputStream(VMPath vmpath) {
		// SneakyThrows lets FileNotFoundException out although the method does not declare it.
		return new FileInputStream(fileOf(vmpath));
	}

	@Override
	protected OutputStream createOutputStream(VMPath vmpath, long length) throws IOException {
		// An existing file is truncated, not appended to.
		return new FileOutputStream(fileOf(vmpath));
	}

	@Override
	public long getLastModified(VMPath vmpath) {
		// 0 when the file does not exist.
		return fileOf(vmpath).lastModified();
	}

	@Override
	public void setLastModified(VMPath vmpath, long mtime) {
		fileOf(vmpath).setLastModified(mtime);
	}

	@Override
	public boolean exists(VMPath vmpath) throws VMHostException {
		return fileOf(vmpath).exists();
	}

	@Override
	public String getFullPath(VMPath vmpath) {
		// A relative path is resolved against the process's working folder.
		return fileOf(vmpath).getAbsolutePath();
	}

	@Override
	public String getFileName(VMPath filepath) {
		return fileOf(filepath).getName();
	}

	@Override
	public void renameTo(VMPath vmpath, String newname) {
		File f = fileOf(vmpath);
		// The new name is a plain file name; the file stays in its folder.
		f.renameTo(new File(f.getParentFile(), newname));
	}

	@Override
	public long getFileSize(VMPath vmpath) {
		// 0 when the file does not exist.
		return fileOf(vmpath).length();
	}

	@Override
	public void delete(VMPath vmpath) throws VMHostException {
		File f = fileOf(vmpath);
		// A file already gone counts as deleted; only one still present raises.
		if (!f.delete() && f.exists())
			throw new VMHostException("Fail to delete \"" + vmpath.getPath() + "\"");
	}
}
