package com.ixdaria.backup;

import java.util.ArrayList;
import java.util.List;

/**
 * A file (or folder) of a Hyper-V backup: its path in the backup, the file on the host it is
 * read from, its size, times and kind, the snapshot it belongs to, and how it is shown in the
 * backup's tree (entry level, display path and name).
 */
public class VmBackupFile implements Cloneable, Comparable
{
	private String type;
	private String parentKey;
	private String path;
	private String lastModified;
	private long adsSize;
	private String signature;
	private boolean encrypted;
	private String encryptionKey;
	private long size;
	private long storedSize;
	private String proposed;
	private int readable;
	private int writable;
	private String seal;
	private String storeType;
	private String[] attributes;
	private String state;
	private String fileType;
	private String creationTime;
	private String delta;
	private String vmFileName;
	private String fullPath;
	private String link;

	private byte fileKind;
	private byte mode;
	private byte entryLevel;
	private byte snapshot;
	private String snapshotName = "";
	private String vmFilePath = "";
	private String displayPath = "";
	private String displayName = "";
	private Object diskInfo;
	private UpdateType updateType;
	private ArrayList dirIndex;
	private int sortOrder;

	public VmBackupFile(String type, String parentKey, String path, String lastModified, long adsSize, String signature, boolean encrypted, String encryptionKey,
			long size, long storedSize, String proposed, int readable, int writable, String seal, String storeType, String a1, String a2, String a3, String a4,
			String a5, String a6, String a7, String a8, String state, String fileType, String creationTime, String delta, String vmFileName, String fullPath, String link)
	{
		this.type = type;
		this.parentKey = parentKey;
		this.path = path;
		this.lastModified = lastModified;
		this.adsSize = adsSize;
		this.signature = signature;
		this.encrypted = encrypted;
		this.encryptionKey = encryptionKey;
		this.size = size;
		this.storedSize = storedSize;
		this.proposed = proposed;
		this.readable = readable;
		this.writable = writable;
		this.seal = seal;
		this.storeType = storeType;
		this.attributes = new String[] { a1, a2, a3, a4, a5, a6, a7, a8 };
		this.state = state;
		this.fileType = fileType;
		this.creationTime = creationTime;
		this.delta = delta;
		this.vmFileName = vmFileName;
		this.fullPath = fullPath;
		this.link = link;
	}

	/** An empty row of the change table (a search key: its change and folder index are set). */
	public VmBackupFile()
	{
		this.attributes = new String[8];
	}

	/** A copy that shares nothing changeable with this entry. */
	public VmBackupFile copy()
	{
		try
		{
			VmBackupFile c = (VmBackupFile) super.clone();
			c.attributes = attributes.clone();
			return c;
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** The entry's path in the backup. */
	public String getPath()
	{
		return path;
	}

	public void setPath(String path)
	{
		this.path = path;
	}

	/** The file on the host the entry is read from. */
	public String getFullPath()
	{
		return fullPath;
	}

	/** The disk file on the host (see getFullPath). */
	public String getDiskPath()
	{
		return fullPath;
	}

	public long getSize()
	{
		return size;
	}

	public String getLastModified()
	{
		return lastModified;
	}

	public String getStoreType()
	{
		return storeType;
	}

	public String getState()
	{
		return state;
	}

	public String getFileType()
	{
		return fileType;
	}

	public void setFileType(String fileType)
	{
		this.fileType = fileType;
	}

	public String getVmFileName()
	{
		return vmFileName;
	}

	/** 0 a folder, 2 a file, 17 a virtual hard disk. */
	public byte getType()
	{
		return fileKind;
	}

	public void setType(byte kind)
	{
		this.fileKind = kind;
	}

	public byte getMode()
	{
		return mode;
	}

	public void setMode(byte mode)
	{
		this.mode = mode;
	}

	public String getSnapshotName()
	{
		return snapshotName;
	}

	public void setSnapshotName(String snapshotName)
	{
		this.snapshotName = snapshotName == null ? "" : snapshotName;
	}

	/** The snapshot's id: the name in its last parentheses ("VM - Backup - (id)"), else the whole name. */
	public String getSnapshotId()
	{
		int l = snapshotName.lastIndexOf('(');
		int r = snapshotName.lastIndexOf(')');
		return l >= 0 && r > l ? snapshotName.substring(l + 1, r) : snapshotName;
	}

	/** Whether the entry is the differencing disk of a checkpoint (.avhd, .avhdx). */
	public boolean isDifferencingDisk()
	{
		return com.ixdaria.afc.microsoft.MSVMManager.isCheckpointDisk(fullPath) || com.ixdaria.afc.microsoft.MSVMManager.isCheckpointDisk(path);
	}

	public String getVmFilePath()
	{
		return vmFilePath;
	}

	public void setVmFilePath(String vmFilePath)
	{
		this.vmFilePath = vmFilePath;
	}

	public byte getEntryLevel()
	{
		return entryLevel;
	}

	public void setEntryLevel(byte entryLevel)
	{
		this.entryLevel = entryLevel;
	}

	public String getDisplayPath()
	{
		return displayPath;
	}

	public void setDisplayPath(String displayPath)
	{
		this.displayPath = displayPath;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

	public byte getSnapshot()
	{
		return snapshot;
	}

	public void setSnapshot(byte snapshot)
	{
		this.snapshot = snapshot;
	}

	public Object getDiskInfo()
	{
		return diskInfo;
	}

	public void setDiskInfo(Object diskInfo)
	{
		this.diskInfo = diskInfo;
	}

	/** Entries are the same when their path in the backup and their file on the host are. */
	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof VmBackupFile))
		{
			return false;
		}
		VmBackupFile f = (VmBackupFile) o;
		return String.valueOf(path).equals(String.valueOf(f.path)) && String.valueOf(fullPath).equals(String.valueOf(f.fullPath));
	}

	@Override
	public int hashCode()
	{
		return String.valueOf(path).hashCode();
	}

	@Override
	public String toString()
	{
		return path + " (" + fullPath + ", " + size + " bytes)";
	}

	/** A folder (kind 0). */
	public boolean isDirectory()
	{
		return fileKind == 0;
	}

	/** A link (it names the entry it links to). */
	public boolean isLink()
	{
		return link != null && link.length() > 0;
	}

	public UpdateType getUpdateType()
	{
		return updateType;
	}

	public void setUpdateType(UpdateType updateType)
	{
		this.updateType = updateType;
	}

	/** The indexes of the folders above the entry in the scan, from the top. */
	public void setDirIndex(ArrayList dirIndex)
	{
		this.dirIndex = dirIndex;
	}

	public void setSortOrder(int sortOrder)
	{
		this.sortOrder = sortOrder;
	}

	/**
	 * Records the entry as a change of the scan: deletes are worked through deepest first, every
	 * other change from the top down.
	 */
	public void setChange(UpdateType updateType, ArrayList dirIndex)
	{
		setUpdateType(updateType);
		setDirIndex(dirIndex);
		setSortOrder(updateType.isDelete() ? Integer.MAX_VALUE - dirIndex.size() : dirIndex.size());
	}

	/** Change-table order: by change, then sort order, then folder index. */
	public int compareTo(Object o)
	{
		VmBackupFile f = (VmBackupFile) o;
		int c = Integer.compare(updateType == null ? -1 : updateType.ordinal(), f.updateType == null ? -1 : f.updateType.ordinal());
		if (c == 0) c = Integer.compare(sortOrder, f.sortOrder);
		return c != 0 ? c : compareIndex(dirIndex, f.dirIndex);
	}

	/** Folder indexes in order, element by element; a shorter one (or none) first. */
	public static int compareIndex(List a, List b)
	{
		int na = a == null ? 0 : a.size();
		int nb = b == null ? 0 : b.size();
		for (int i = 0; i < Math.min(na, nb); i++)
		{
			int c = ((Comparable) a.get(i)).compareTo(b.get(i));
			if (c != 0) return c;
		}
		return Integer.compare(na, nb);
	}
}
