package com.ixdaria.obx.core.backup.file;

import com.ixdaria.backup.VmBackupFile;

import java.util.ArrayList;

/**
 * A new or deleted plain file of a scan, kept under its place in the scan (the indexes of the
 * folders above it): the new-file and delete tables of the change table hold these, so that a
 * deleted file and a new one can be matched up as a move.
 */
public class ChangedFileValue implements Comparable
{
	protected ArrayList alDirIdx;

	protected VmBackupFile file;

	public ChangedFileValue()
	{
	}

	public ChangedFileValue(ArrayList alDirIdx, VmBackupFile file)
	{
		this.alDirIdx = alDirIdx;
		this.file = file;
	}

	protected ChangedFileValue(ChangedFileValue oldValue)
	{
		// The list is copied, so changing this value's indexes leaves the old value's as they are;
		// the file is shared.
		this.alDirIdx = oldValue.alDirIdx == null ? null : new ArrayList(oldValue.alDirIdx);
		this.file = oldValue.file;
	}

	public ArrayList getDirIndex()
	{
		return alDirIdx;
	}

	public int compareTo(Object o)
	{
		// Orders values by their place in the scan. An argument that is not a ChangedFileValue
		// throws ClassCastException.
		return VmBackupFile.compareIndex(alDirIdx, ((ChangedFileValue) o).alDirIdx);
	}

	public String toString()
	{
		return "ChangedFileValue{alDirIdx=" + alDirIdx + ", file=" + (file == null ? null : file.getPath()) + "}";
	}
}
