package com.ixdaria.backup;

import com.ixdaria.afc.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Fourth tool generation: takes recovery checkpoints instead of snapshots, and cleanupSnapshots
 * converts the checkpoint to a reference point.
 */
public class HyperVToolV4 extends HyperVToolV3 {

	/**
	 * Keeps only the disks BackupDiskFilter accepts, in their listed order.
	 */
	public static ArrayList listValidDisks(String server, String vm) throws IOException, InterruptedException {
		
		ArrayList arrLstValid = new ArrayList();
		ArrayList arrLst = listVmDisks(server, vm);
		for(int i=0; i< arrLst.size(); i++ ) {
			String path = (String) arrLst.get(i);
			if( ! BackupDiskFilter.isValidDisk(path) ) {
				continue;
			}
			arrLstValid.add(path);
		}
		return arrLstValid;
	}
	
	/**
	 * To get list Vhdset file location name.
	 * @param vm
	 * @return list of full paths of the vhdset files.
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public static ArrayList listVhdsetFiles(String vm) throws IOException, InterruptedException {
		ArrayList arrLst =new ArrayList();
		// Unlike the other list methods, toolPath is not checked for null here.
		CommandResult result = ProcessRunner.execute(new String[] { toolPath, "list-vhdset-file", "localhost", vm }, null, null);
		String msg = joinOutput(result);
		if (msg != null && !"".equals(msg.trim())) {
			throw new IOException("Failed to get VHDSET for virtual machine, Error = " + msg);
		}
		Collection resultCol = result.getOutput();
		if (!resultCol.isEmpty()) {
			Object[] resultArr = resultCol.toArray();
			if (resultArr.length > 0) {
				String sOut = "";
				for (int i = 0; i < resultArr.length; i++) {
					sOut += resultArr[i];
				}
				int n = 0;
				// Each {...} pair yields one name, resolved against the parent path of vm. The
				// scan stops at a "}" before the next "{". Example: "{a}{b}" gives parent/a and
				// parent/b.
				while( (n = sOut.indexOf("{")) != -1) {
					int m = sOut.indexOf("}");
					if( m < n) break;
						
					String sVhdset = sOut.substring(n+1, m);
					String sVhdsetFullPath = com.ixdaria.afc.util.FileHelper.getParentPath(vm) + File.separator + sVhdset;
					arrLst.add(sVhdsetFullPath);
					sOut = sOut.substring(m+1);
				}
			}
		}
		return arrLst;
	}
	
	/**
	 * To get Vitual Machine version.
	 * @param vm
	 * @return float for version.
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public static float getVmVersion(String vm) throws IOException, InterruptedException {
		CommandResult result = ProcessRunner.execute(new String[] { toolPath, "Get-VM-Version", "localhost", vm }, null, null);
		String msg = joinOutput(result);
		if (msg != null && !"".equals(msg.trim())) {
			throw new IOException("Failed to get version for virtual machine, Error = " + msg);
		}
		Collection resultCol = result.getOutput();
		if (!resultCol.isEmpty()) {
			Object[] resultArr = resultCol.toArray();
			if (resultArr.length > 0) {
				String sOut = "";
				for (int i = 0; i < resultArr.length; i++) {
					sOut += resultArr[i];
				}
				// Returns 0 when the output is empty or has no "Version : " marker. Text after the
				// marker that is not a number throws NumberFormatException.
				if("".equals(sOut)) {
					return 0;
				}
				String sKey = "Version : ";
				String[] arr = StringUtil.split(sOut, sKey);
				if( arr.length > 1 ) {
					return Float.parseFloat(arr[1].trim());
				}
			}
		}
		return 0;
	}
	
	/**
	 * Take recovery checkpoint of VM.
	 *
	 * @param server  Hyper-V server.
	 * @param vm      Virtual machine to take checkpoint.
	 * @param comment Checkpoint comment.
	 * @throws IOException          Error while taking checkpoint.
	 * @throws InterruptedException Interrupted.
	 */
	@Override
	public void takeSnapshot(String server, String vm, String comment) throws IOException, InterruptedException {
		String msg = joinOutput(ProcessRunner.execute(new String[] { toolPath, "Create-recoverycheckpoint", server, vm, comment }, null, null));
		if (msg != null && !"".equals(msg.trim())) {
			throw new IOException("Failed to take VM recovery checkpoint. Error = " + msg);
		}
	}

	/**
	 * Convert VM checkpoint to reference point.
	 * 
	 * @param vm     Virtual machine.
	 * @throws IOException          Error while converting the checkpoint.
	 * @throws InterruptedException Interrupted.
	 */
	@Override
	public void cleanupSnapshots(String vm) throws IOException, InterruptedException {
		// Overrides the no-op in the base class; this is the only generation that acts here.
		String msg = joinOutput(ProcessRunner.execute(new String[] { toolPath, "Convert-CheckpointToReferencePoint", "localhost", vm }, null, null));
		if (msg != null && !"".equals(msg.trim())) {
			throw new IOException("Failed to convert VM checkpoint to reference point. Error = " + msg);
		}
	}
	
}
