package com.ixdaria.obx.core.backup.file;

import com.ixdaria.ani.util.NativeFile;
import com.ixdaria.backup.VmBackupFile;

import java.io.File;

/**
 * Makes the backup entry of a file on this computer: its path in the backup, the file it is read
 * from, its kind, size and time.
 */
public class BackupFileFactory
{
	/** The entry of the local file stored at remotePath; sourceId names the source it is selected under. */
	public VmBackupFile createFile(NativeFile local, String remotePath, String sourceId)
	{
		// The file is read through java.io.File, so a missing file becomes kind "F" with size 0
		// and time 0.
		File f = new File(local.getPath());
		VmBackupFile v = new VmBackupFile();
		v.setPath(remotePath);
		v.setLocalPath(f.getPath());
		v.setFileType(f.isDirectory() ? "T" : "F");
		v.setType(f.isDirectory() ? "T" : "F");
		v.setType((byte) (f.isDirectory() ? 0 : 2));
		v.setFilePermission(local.getFilePermission());
		// A folder's length is given as 0, because File.length is unspecified for directories.
		v.setLength(f.isDirectory() ? 0L : f.length());
		v.setLastModified(f.lastModified());
		// Without a sourceId the entry keeps its default one.
		if (sourceId != null)
			v.setSourceId(sourceId);
		return v;
	}

	public VmBackupFile createEntry(NativeFile local, String remotePath, String sourceId)
	{
		return createFile(local, remotePath, sourceId);
	}
}
