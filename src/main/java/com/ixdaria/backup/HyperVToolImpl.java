package com.ixdaria.backup;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * First tool generation: runs the unsuffixed HypervTools.exe commands. Any non-blank error output
 * is treated as failure, whatever the exit code.
 */
public class HyperVToolImpl extends VmToolBase {

	/**
	 * Suspend or stop VM.
	 * 
	 * @param server     Hyper-V server.
	 * @param vm         Virtual machine to suspend or stop.
	 * @param bIsSuspend True to suspend, false to stop.
	 * @throws IOException          Error while suspending or stopping virtual machine.
	 * @throws InterruptedException Interrupted.
	 */
	@Override
	public void suspendOrStopVm(String server, String vm, boolean bIsSuspend) throws IOException, InterruptedException {
		// Subclasses change the commands by overriding the two protected helpers, not this method.
		if(bIsSuspend) {
			suspendVmCommand(server,  vm);
		}else {
			stopVmCommand(server,vm);
		}
	}

	/**
	 * Take Snapshot of VM.
	 * 
	 * @param server  Hyper-V server.
	 * @param vm      Virtual machine to take snapshot.
	 * @param comment Snapshot comment.
	 * @throws IOException          Error while taking snapshot.
	 * @throws InterruptedException Interrupted.
	 */
	@Override
	public void takeSnapshot(String server, String vm, String comment) throws IOException, InterruptedException {
		String msg = joinOutput(ProcessRunner.execute(new String[] { toolPath, "Snapshot-VM", server, vm, comment }, null, null));
		if (msg != null && !"".equals(msg.trim())) {
			throw new IOException("Failed to take VM snapshot. Error = " + msg);
		}
	}

	/**
	 * Delete VM snapshot.
	 * 
	 * @param server Hyper-V server.
	 * @param vm     Virtual machine to delete snapshot.
	 * @throws IOException          Error while deleting snapshot.
	 * @throws InterruptedException Interrupted.
	 */
	@Override
	public void deleteSnapshot(String server, String vm) throws IOException, InterruptedException {
		// Unlike the other commands, "localhost" is passed before the server and VM arguments.
		String msg = joinOutput(ProcessRunner.execute(new String[] { toolPath, "Remove-VMSnapshot", "localhost", server, vm }, null, null));
		if (msg != null && !"".equals(msg.trim())) {
			throw new IOException("Failed to delete VM snapshot. Error = " + msg);
		}
	}

	/**
	 * Start VM.
	 * 
	 * @param server Hyper-V server.
	 * @param vm     Virtual machine to start.
	 * @throws IOException          Error while starting virtual machine.
	 * @throws InterruptedException Interrupted.
	 */
	@Override
	public void startVm(String server, String vm) throws IOException, InterruptedException {
		String msg = joinOutput(ProcessRunner.execute(new String[] { toolPath, "Start-VM", server, vm }, null, null));
		if (msg != null && !"".equals(msg.trim())) {
			throw new IOException("Failed to start VM. Error = " + msg);
		}
	}

	/**
	 * Get VM state.
	 * 
	 * @param server Hyper-V server.
	 * @param vm     Virtual machine to query.
	 * @return VM state.
	 * @throws IOException          Error while getting the virtual machine state.
	 * @throws InterruptedException Interrupted.
	 */
	@Override
	public String getVmState(String server, String vm) throws IOException, InterruptedException {
		CommandResult result = ProcessRunner.execute(new String[] { toolPath, "Get-VMState", server, vm }, null, null);
		String msg = joinOutput(result);
		if (msg != null && !"".equals(msg.trim())) {
			throw new IOException("Failed to get VM State. Error = " + msg);
		}
		// The state is carried in the process exit code. Codes not listed here map to "Unknown"
		// instead of throwing.
		switch (result.getExitCode()) {
			case 2:
				return "Running";
			case 3:
				return "Off";
			case 32768:
				return "Paused";
			case 32769:
				return "Saved";
			case 32770:
				return "Starting";
			case 32771:
				return "Snapshotting";
			case 32773:
				return "Saving";
			case 32774:
				return "Stopping";
			case 32776:
				return "Pausing";
			case 32777:
				return "Resuming";
			default:
				return "Unknown";
		}
	}

	/**
	 * Remove the snapshot created by backup process.
	 */
	@Override
	public void removeBackupSnapshot(String vm) throws IOException, InterruptedException {
		// nothing to remove for this tool version
	}

	/**
	 * Protected so later tool generations can swap in their own command names.
	 */
	protected void stopVmCommand(String server, String vm) throws IOException, InterruptedException {
		String msg = joinOutput(ProcessRunner.execute(new String[] { toolPath, "Stop-VM", server, vm }, null, null));
		if (msg != null && !"".equals(msg.trim())) {
			throw new IOException("Failed to stop VM. Error = " + msg);
		}
	}

	protected void suspendVmCommand(String server, String vm) throws IOException, InterruptedException {
		String msg = joinOutput(ProcessRunner.execute(new String[] { toolPath, "Suspend-VM", server, vm }, null, null));
		if (msg != null && !"".equals(msg.trim())) {
			throw new IOException("Failed to suspend VM. Error = " + msg);
		}
	}

	@Override
	public void checkDisksExist(String vm) throws IOException, InterruptedException {
		// Always queries "localhost". In this class listDisks returns an empty list, so the check
		// passes unless a subclass lists disks.
		ArrayList arrLst = listDisks("localhost", vm);
		for (int i=0; i< arrLst.size(); i++) {
			String sDisk = (String)arrLst.get(i);
			File fDisk = new File(sDisk);
			// The first missing disk aborts the check; later disks are not examined.
			if( ! com.ixdaria.afc.util.FileHelper.exists(fDisk) ) {
				throw new IOException("Disk \"" + sDisk + "\" does not exist.");
			}
		}
	}
	
	/**
	 * check VM is exist on hyper-V
	 */
	@Override
	public boolean vmExists(String server, String vm) throws IOException, InterruptedException {
		return checkVmExists(server, vm);
	}

	public static boolean checkVmExists(String server, String vm) throws IOException, InterruptedException {
		// A static method does not go through the instance, so it checks the class-load result
		// itself.
		if (toolPath == null)
		{
			throw new IOException("Cannot check VM: " + vm + " exists or not. Reason = HyperVTools.exe not found.");
		}
		CommandResult result = ProcessRunner.execute(new String[] { toolPath, "is-VM-Exists", server, vm }, null, null);
		String msg = joinOutput(result);
		if (msg != null && !"".equals(msg.trim())) {
			throw new IOException("Failed to check VM is exist. Error = " + msg);
		}
		// Exit code 0 means the VM exists; any other code means it does not.
		return result.getExitCode() == 0 ? true : false;
	}

	/**
	 * Returns an empty list in this class; HyperVToolV2 returns the VM's actual disks.
	 */
	public ArrayList listDisks(String server, String vm) throws IOException, InterruptedException {
		return new ArrayList();
	}

	/**
	 * Check if a given VM has at least one pass-through (Physical) disk attached to it
	 */
	@Override
	public boolean hasPassThroughDisk(String server, String vm) throws IOException, InterruptedException {
		return false;
	}

}
