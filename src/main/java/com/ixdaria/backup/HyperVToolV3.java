package com.ixdaria.backup;

import java.io.IOException;

/**
 * Third tool generation: uses the "-v2" commands for snapshots, start, stop, suspend and state,
 * and removes backup snapshots in a single call.
 */
public class HyperVToolV3 extends HyperVToolV2 {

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
		String msg = joinOutput(ProcessRunner.execute(new String[] { toolPath, "Snapshot-VM-v2", server, vm, comment }, null, null));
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
		String msg = joinOutput(ProcessRunner.execute(new String[] { toolPath, "Remove-VMSnapshot-v2", "localhost", server, vm }, null, null));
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
		String msg = joinOutput(ProcessRunner.execute(new String[] { toolPath, "Start-VM-v2", server, vm }, null, null));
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
		CommandResult result = ProcessRunner.execute(new String[] { toolPath, "Get-VMState-v2", server, vm }, null, null);
		String msg = joinOutput(result);
		if (msg != null && !"".equals(msg.trim())) {
			throw new IOException("Failed to get VM State. Error = " + msg);
		}
		// Same exit-code mapping as the parent class, plus 6 for "Saved" and 9 for "Paused".
		switch (result.getExitCode()) {
			case 2:
				return "Running";
			case 3:
				return "Off";
			case 6:
				return "Saved";
			case 9:
				return "Paused";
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
	
	@Override
	protected void stopVmCommand(String server, String vm) throws IOException, InterruptedException {
		String msg = joinOutput(ProcessRunner.execute(new String[] { toolPath, "Stop-VM-v2", server, vm }, null, null));
		if (msg != null && !"".equals(msg.trim())) {
			throw new IOException("Failed to stop VM. Error = " + msg);
		}
	}

	@Override
	protected void suspendVmCommand(String server, String vm) throws IOException, InterruptedException {
		String msg = joinOutput(ProcessRunner.execute(new String[] { toolPath, "Suspend-VM-v2", server, vm }, null, null));
		if (msg != null && !"".equals(msg.trim())) {
			throw new IOException("Failed to suspend VM. Error = " + msg);
		}
	}

	/**
	 * Remove the snapshot created by backup process.
	 */
	@Override
	public void removeBackupSnapshot(String vm) throws IOException, InterruptedException {
		// The command name is spelled "destory" here; it is passed to the tool exactly as written.
		String msg = joinOutput(ProcessRunner.execute(new String[] { toolPath, "destory-backupsnapshot", "localhost", vm, "*- Backup - (*)" }, null, null));
		if (msg != null && !"".equals(msg.trim())) {
			throw new IOException("Failed to remove snapshot. Error = " + msg);
		}
	}

}
