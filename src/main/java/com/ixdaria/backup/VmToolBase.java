package com.ixdaria.backup;

import com.ixdaria.afc.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

/**
 * Base for the Hyper-V tool wrappers that run HypervTools.exe as an external process and turn any
 * error output into an IOException.
 */
public abstract class VmToolBase {

	protected static String toolPath = null;

	/**
	 * A static-initializer of the VmToolBase class
	 */
	static {
		// The lookup runs once at class load. A failure is only printed, so toolPath stays null
		// and later calls must check it.
		try
		{
			toolPath = findTool();
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
	}

	/**
	 * Concatenates the error-output lines with no separator. It returns null when there is no
	 * error output, which callers treat as success.
	 */
	public static String joinOutput(CommandResult result) {
		Collection resultCol = result.getErrorOutput();
		if (resultCol == null || resultCol.isEmpty()) return null;
		Object[] resultArr = resultCol.toArray();
		if (resultArr.length > 0) {
			String msg = "";
			for (int i = 0; i < resultArr.length; i++) {
				msg += resultArr[i];
			}
			return msg;
		}
		return null;
	}

	/**
	 * Find tool in path.
	 * 
	 * @return Full path to tool.
	 * @throws IOException If tool not found in path.
	 */
	protected static String findTool() throws IOException {
		// The search path is split on ";" and searched in order, so the first directory holding
		// the tool wins.
		String path = EnvUtil.getSearchPath();
		String[] arr = StringUtil.split(path, ";");
		for (int i = 0; i < arr.length; i++) {
			File file = new File(arr[i], "HypervTools.exe");
			if (file.exists()) {
				return file.getAbsolutePath();
			}
		}
		throw new IOException("HypervTools.exe does not exist");
	}

	/**
	 * Suspend VM.
	 * 
	 * @param server Hyper-V server.
	 * @param vm     Virtual machine to suspend.
	 * @throws IOException          Error while suspending virtual machine.
	 * @throws InterruptedException Interrupted.
	 */
	public void suspendVm(String server, String vm) throws IOException, InterruptedException {
		suspendOrStopVm(server, vm, true);
	}

	/**
	 * Stop VM.
	 * 
	 * @param server Hyper-V server.
	 * @param vm     Virtual machine to stop.
	 * @throws IOException          Error while stopping virtual machine.
	 * @throws InterruptedException Interrupted.
	 */
	public void stopVm(String server, String vm) throws IOException, InterruptedException {
		suspendOrStopVm(server, vm, false);
	}

	/**
	 * Suspend or stop VM.
	 * 
	 * @param server     Hyper-V server.
	 * @param vm         Virtual machine to suspend or stop.
	 * @param bIsSuspend True to suspend, false to stop.
	 * @throws IOException          Error while suspending or stopping virtual machine.
	 * @throws InterruptedException Interrupted.
	 */
	public abstract void suspendOrStopVm(String server, String vm, boolean bIsSuspend) throws IOException, InterruptedException;

	/**
	 * Take Snapshot of VM.
	 * 
	 * @param server  Hyper-V server.
	 * @param vm      Virtual machine to take snapshot.
	 * @param comment Snapshot comment.
	 * @throws IOException          Error while taking snapshot.
	 * @throws InterruptedException Interrupted.
	 */
	public abstract void takeSnapshot(String server, String vm, String comment) throws IOException, InterruptedException;

	/**
	 * Delete VM snapshot.
	 * 
	 * @param server Hyper-V server.
	 * @param vm     Virtual machine to delete snapshot.
	 * @throws IOException          Error while deleting snapshot.
	 * @throws InterruptedException Interrupted.
	 */
	public abstract void deleteSnapshot(String server, String vm) throws IOException, InterruptedException;

	/**
	 * Start VM.
	 * 
	 * @param server Hyper-V server.
	 * @param vm     Virtual machine to start.
	 * @throws IOException          Error while starting virtual machine.
	 * @throws InterruptedException Interrupted.
	 */
	public abstract void startVm(String server, String vm) throws IOException, InterruptedException;

	/**
	 * Get VM state.
	 * 
	 * @param server Hyper-V server.
	 * @param vm     Virtual machine to query.
	 * @return VM state.
	 * @throws IOException          Error while getting the virtual machine state.
	 * @throws InterruptedException Interrupted.
	 */
	public abstract String getVmState(String server, String vm) throws IOException, InterruptedException;

	/**
	 * Remove the snapshot created by backup process.
	 */
	public abstract void removeBackupSnapshot(String vm) throws IOException, InterruptedException;

	/**
	 * Cleanup VM snapshots. Does nothing by default.
	 * 
	 * @param vm     Virtual machine.
	 * @throws IOException          Error while cleaning up snapshots.
	 * @throws InterruptedException Interrupted.
	 */
	public void cleanupSnapshots(String vm) throws IOException, InterruptedException {
		// Only HyperVToolV4 overrides this.
		return;
	}
	/**
	 * Check the disk that attached to VM.
	 */
	public abstract void checkDisksExist(String vm) throws IOException, InterruptedException;
	
	/**
	 * check VM is exist on hyper-V
	 */
	public abstract boolean vmExists(String sHypervName, String sVmName) throws IOException, InterruptedException;

	/**
	 * Check if a given VM has at least one pass-through (Physical) disk attached to it
	 */
	public abstract boolean hasPassThroughDisk(String server, String vm) throws IOException, InterruptedException;

}
