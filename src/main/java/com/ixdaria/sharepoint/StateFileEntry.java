package com.ixdaria.sharepoint;

import com.ixdaria.backup.VmBackupFile;

/**
 * A file (or folder, type "T") of a database backup's state: its path in the backup, the file it
 * is read from, and its owner, group, label and level in the backup's tree.
 */
public class StateFileEntry extends VmBackupFile
{
	/**
	 * Empty strings, not null, until they are set.
	 */
	private String owner = "";
	private String group = "";
	private String label = "";
	private final boolean folder;

	public StateFileEntry(String type, String parentKey, String path, String lastModified, long adsSize, String signature, boolean encrypted, String encryptionKey,
			long size, long storedSize, String proposed, int readable, int writable, String seal, String storeType, String a1, String a2, String a3, String a4,
			String a5, String a6, String a7, String a8, String state, String fileType, String creationTime, String delta, String displayName, String fullPath, String link)
	{
		super(type, parentKey, path, lastModified, adsSize, signature, encrypted, encryptionKey, size, storedSize, proposed, readable, writable, seal, storeType,
				a1, a2, a3, a4, a5, a6, a7, a8, state, fileType, creationTime, delta, displayName, fullPath, link);
		setDisplayName(displayName);
		// Decided once from the type; setFileType does not change isFolder afterwards.
		this.folder = "T".equals(type);
	}

	/** The entry of a file, stored under the path. */
	public static StateFileEntry of(java.io.File file, String path)
	{
		String time = Long.toString(file.lastModified());
		// A plain file ("F"). The modification time in milliseconds serves as both the modified
		// and the creation time, and file.length() as both the size and the stored size.
		return new StateFileEntry("F", "", path, time, -1L, "", false, "", file.length(), file.length(), "", -1, -1, "", "", "", "", "", "", "", "", "", "", "",
				"", time, "", file.getName(), file.getAbsolutePath(), "");
	}

	@Override
	public StateFileEntry copy()
	{
		return (StateFileEntry) super.copy();
	}

	/** 0 a folder, 2 a file. */
	public void setFileType(byte kind)
	{
		setType(kind);
	}

	/** A folder entry (type "T") stands for a folder of the backup's tree, no file. */
	public boolean isFolder()
	{
		return folder;
	}

	public void setOwner(String owner)
	{
		this.owner = owner;
	}

	public void setGroup(String group)
	{
		this.group = group;
	}

	public void setLevel(byte level)
	{
		setEntryLevel(level);
	}

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}
}
