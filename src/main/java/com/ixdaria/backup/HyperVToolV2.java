/*
 * Drives the HypervTools command-line tool at toolPath with v2 subcommands for VM existence, disk
 * listing and pass-through detection. Each query goes through ProcessRunner; any stderr text
 * joined by joinOutput becomes an IOException, otherwise the answer comes from the exit code or
 * stdout. The instance overrides just delegate to the static helpers, and listVmDisks checks
 * existence before listing.
 */
package com.ixdaria.backup;

import com.ixdaria.afc.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

public class HyperVToolV2 extends HyperVToolImpl {

	/**
	 * Remove the snapshot created by backup process.
	 */
	@Override
	public void removeBackupSnapshot(String vm) throws IOException, InterruptedException {
		// deleteSnapshot receives the VM name as its server and this pattern as its vm; in
		// HyperVToolImpl that sends localhost, the VM name, then the pattern.
		String pattern = "*- Backup - (*)";
		deleteSnapshot(vm, pattern);
	}

	/**
	 * check VM is exist on hyper-V
	 */
	@Override
	public boolean vmExists(String server, String vm) throws IOException, InterruptedException {
		return vmExistsV2(server, vm);
	}

	public static boolean vmExistsV2(String server, String vm) throws IOException, InterruptedException {
		// toolPath stays null if findTool failed at class load.
		if (toolPath == null)
		{
			throw new IOException("Cannot check VM: " + vm + " exists or not. Reason = HyperVTools.exe not found.");
		}
		CommandResult result = ProcessRunner.execute(new String[] { toolPath, "is-VM-Exists-v2", server, vm }, null, null);
		String msg = joinOutput(result);
		if (msg != null && !"".equals(msg.trim())) {
			throw new IOException("Failed to check VM is exist. Error = " + msg);
		}
		// Only exit code 0 counts as existing.
		return result.getExitCode() == 0 ? true : false;
	}

	@Override
	public ArrayList listDisks(String server, String vm) throws IOException, InterruptedException {
		return listVmDisks(server, vm);
	}
	
	public static ArrayList listVmDisks(String server, String vm) throws IOException, InterruptedException {
		
		if (toolPath == null)
		{
			throw new IOException("Cannot list disk for VM: " + vm + ". Reason = HyperVTools.exe not found.");
		}
		ArrayList arrLst = new ArrayList();
		// A VM that no longer exists yields an empty list rather than a disk query.
		if( ! vmExistsV2( server, vm ) ) {// check if Virtual Machine is still exist
			return arrLst;
		}
		CommandResult result = ProcessRunner.execute(new String[] { toolPath, "list-vm-disk-v2", server, vm }, null, null);
		String msg = joinOutput(result);
		if (msg != null && !"".equals(msg.trim())) {
			throw new IOException("Failed to get list disk for virtual machine, Error = " + msg);
		}
		Collection resultCol = result.getOutput();
		if (!resultCol.isEmpty()) {
			Object[] resultArr = resultCol.toArray();
			if (resultArr.length > 0) {
				// Output lines are joined with no separator, so entries are found by splitting at
				// the "Path : " label, not by line.
				String sOut = "";
				for (int i = 0; i < resultArr.length; i++) {
					sOut += resultArr[i];
				}
				if("".equals(sOut)) {
					return arrLst;
				}
				String sKey = "Path : ";
				String[] arr = StringUtil.split(sOut, sKey);
				// The list is filled only when the split gives more than one piece.
				if( arr.length > 1 ) {
					for(String s : arr) {
						// Stray line breaks are removed from each piece, and pieces left empty are
						// skipped.
						String sValue = s.replaceAll("\n", "");
						sValue = sValue.replaceAll("\r", "");
						if( "".equals(sValue)) {
							continue;
						}
						arrLst.add(sValue);
					}
				}
			}
		}
		return arrLst;
	}

	/**
	 * Check if a given VM has at least one pass-through (Physical) disk attached to it
	 */
	@Override
	public boolean hasPassThroughDisk(String server, String vm) throws IOException, InterruptedException {
		if (toolPath == null)
		{
			throw new IOException("Cannot check VM Pass-Through disks: " + vm + ". Reason = HyperVTools.exe not found.");
		}
		CommandResult result = ProcessRunner.execute(new String[] { toolPath, "is-VM-contains-PassThroughDisk", server, vm }, null, null);
		String msg = joinOutput(result);
		if (msg != null && !"".equals(msg.trim())) {
			throw new IOException("Failed to check VM Pass-Through disks. Error = " + msg);
		}
		return result.getExitCode() == 0 ? true : false;
	}
	
}
