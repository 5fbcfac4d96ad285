/*
 * Holds the index record of one backed-up node as a flat set of values, all given once to the
 * constructor. Most fields are final; the sync id, sync metadata, mail id and the two type bytes
 * can be set afterwards. isFile and toString are its only derived views.
 */
package com.ixdaria.exchange;

/**
 * The index record a backup manager makes of a listed node (BackupMgrBase.convertToBackupFile):
 * its kind ("T" a folder, "F" a file), where it is stored and where it is in the source, its time
 * and size, and for a mailbox item the mail fields (subject, from, to, entry id, date range).
 */
public class BackupFileAttribute
{
	/**
	 * The kind of node, as convertToBackupFile sets it: "F" for a file, "T" for a folder.
	 */
	private final String fileType;
	private final String fileRefId;
	private final String backupPath;
	/**
	 * The modified time as text; convertToBackupFile writes the millisecond value with
	 * Long.toString.
	 */
	private final String lastModifiedText;
	private final long checksum;
	private final String owner;
	private final boolean deleteAfterBackup;
	private String syncGuid;
	/**
	 * convertToBackupFile passes the same value as size and progress, and 0 for a folder.
	 */
	private final long size;
	private final long progress;
	private String syncMetaData;
	private final long blockSize;
	private final long blockCount;
	private final String linkTarget;
	private final String exSubject;
	private final String exDisplayName;
	private final String exDisplayTo;
	private final String exEntryId;
	private final String exDateFrom;
	private final String exDateTo;
	/**
	 * Unlike the other mail fields, this one can be replaced later with setExMailId.
	 */
	private String exMailId;
	private final String clientPath;
	private final String sizeText;
	private final String emailType;
	private final String name;
	private final String parentId;
	private final String extra;
	/**
	 * Set after construction; convertToBackupFile uses 0 for a folder and 2 for a file.
	 */
	private byte type;
	private byte targetType;

	/**
	 * Stores every value unchanged, in the order of the fields; no argument is checked or
	 * defaulted.
	 */
	public BackupFileAttribute(String fileType, String fileRefId, String backupPath, String lastModifiedText, long checksum, String owner,
		boolean deleteAfterBackup, String syncGuid, long size, long progress, String syncMetaData, long blockSize, long blockCount,
		String linkTarget, String exSubject, String exDisplayName, String exDisplayTo, String exEntryId, String exDateFrom, String exDateTo,
		String exMailId, String clientPath, String sizeText, String emailType, String name, String parentId, String extra)
	{
		this.fileType = fileType;
		this.fileRefId = fileRefId;
		this.backupPath = backupPath;
		this.lastModifiedText = lastModifiedText;
		this.checksum = checksum;
		this.owner = owner;
		this.deleteAfterBackup = deleteAfterBackup;
		this.syncGuid = syncGuid;
		this.size = size;
		this.progress = progress;
		this.syncMetaData = syncMetaData;
		this.blockSize = blockSize;
		this.blockCount = blockCount;
		this.linkTarget = linkTarget;
		this.exSubject = exSubject;
		this.exDisplayName = exDisplayName;
		this.exDisplayTo = exDisplayTo;
		this.exEntryId = exEntryId;
		this.exDateFrom = exDateFrom;
		this.exDateTo = exDateTo;
		this.exMailId = exMailId;
		this.clientPath = clientPath;
		this.sizeText = sizeText;
		this.emailType = emailType;
		this.name = name;
		this.parentId = parentId;
		this.extra = extra;
	}

	public boolean isFile()
	{
		// Only the exact text "F" counts as a file; "T", any other text and null all give false.
		return "F".equals(fileType);
	}

	public String getName()
	{
		return name;
	}

	public String getClientPath()
	{
		return clientPath;
	}

	public String getLastModifiedText()
	{
		return lastModifiedText;
	}

	public long getSize()
	{
		return size;
	}

	public String getExSubject()
	{
		return exSubject;
	}

	public String getDisplayName()
	{
		return exDisplayName;
	}

	public String getExMailId()
	{
		return exMailId;
	}

	public void setExMailId(String exMailId)
	{
		this.exMailId = exMailId;
	}

	public void setType(byte type)
	{
		this.type = type;
	}

	public void setSyncGuid(String syncGuid)
	{
		this.syncGuid = syncGuid;
	}

	public void setSyncMetaData(String syncMetaData)
	{
		this.syncMetaData = syncMetaData;
	}

	public void setTargetType(byte targetType)
	{
		this.targetType = targetType;
	}

	@Override
	public String toString()
	{
		// The mail part is appended only when the subject is non-empty; a plain file reads, for
		// example, "F /a (b, modified 0, size 5)".
		return fileType + " " + clientPath + " (" + backupPath + ", modified " + lastModifiedText + ", size " + size
			+ (exSubject == null || exSubject.isEmpty() ? "" : ", subject \"" + exSubject + "\", from \"" + exDisplayName + "\", to \"" + exDisplayTo + "\", " + exDateFrom + "-" + exDateTo) + ")";
	}
}
