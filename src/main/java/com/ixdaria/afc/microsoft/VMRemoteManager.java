package com.ixdaria.afc.microsoft;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The Hyper-V host's management calls a backup makes on a VM (state, checkpoints, disks); each
 * Hyper-V release has its own implementation (HyperV2012Manager, HyperV2012R2Manager,
 * HyperV2016Manager). The host is "localhost" for the local Hyper-V.
 */
public interface VMRemoteManager
{
	boolean isVMExist(String host, String vmName) throws IOException, InterruptedException;

	boolean vmExists(String host, String vmName) throws IOException, InterruptedException;

	/** The VM's state by name: Running, Off, Saved, Paused, Starting, Saving ... */
	String getVMState(String host, String vmName) throws IOException, InterruptedException;

	/**
	 * These answer numeric codes, unlike the state name from getVMState. Their meaning is up to
	 * each implementation.
	 */
	int getVMStatus(String host, String vmName) throws IOException, InterruptedException;

	int getVMHeartbeat(String host, String vmName) throws IOException, InterruptedException;

	boolean isVMRunning(String host, String vmName) throws IOException, InterruptedException;

	/** Takes a checkpoint of the VM under the name. */
	SnapshotInfo createSnapshot(String host, String vmName, String snapshotName) throws IOException, InterruptedException;

	/**
	 * This takes only the host and checkpoint name, the two values a SnapshotInfo from
	 * createSnapshot carries.
	 */
	void deleteSnapshot(String host, String snapshotName) throws IOException, InterruptedException;

	void applySnapshot(String host, String vmName) throws IOException, InterruptedException;

	/**
	 * The list is raw; its element type depends on the implementation.
	 */
	ArrayList listSnapshots(String host, String vmName) throws IOException, InterruptedException;

	/** Drops the backup checkpoints of the VM. */
	void releaseSnapshot(String vmName) throws IOException, InterruptedException;

	/** Keeps the VM's backup checkpoints as reference points for the next change tracking. */
	void releaseTrackedSnapshot(String vmName) throws IOException, InterruptedException;

	/** Ends the VM's backup (its backup checkpoints are dropped). */
	void stopVM(String vmName) throws IOException, InterruptedException;

	/**
	 * The release and stop calls above take only the VM's name. This call and the disk calls name
	 * the host as well.
	 */
	void resumeVm(String host, String vmName) throws IOException, InterruptedException;

	/**
	 * A disk is named by its file path on the host, apart from any VM.
	 */
	void addDisk(String host, String diskPath) throws IOException, InterruptedException;

	void removeDisk(String host, String diskPath) throws IOException, InterruptedException;

	/** The files (disks) of the VM. */
	ArrayList getVMFilePaths(String host, String vmName) throws IOException, InterruptedException;

	/** 2 when no operation runs on the VM; 32768 and above name the operation in progress. */
	int getOperationalState(String vmName) throws IOException, InterruptedException;

	/** Fails when a disk of the VM is missing. */
	void validateVMDisk(String vmName) throws IOException, InterruptedException;
}
