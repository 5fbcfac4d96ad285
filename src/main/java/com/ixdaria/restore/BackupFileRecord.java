package com.ixdaria.restore;

/**
 * The index record made of a file listed on a cloud destination (AbstractCloudBackupManager
 * .convertFileToBackupFile): the record of exchange.BackupFileAttribute with the instance the file
 * came from (its path, name and GUID), and how it is to be handled (operation, the owner and
 * permission it gets at the destination, the kind of issue it is reported as).
 */
public class BackupFileRecord extends com.ixdaria.exchange.BackupFileAttribute
{
	private final String instancePath;
	private final String instanceName;
	private final String instanceGuid;
	private byte operation;
	private String destOwner;
	private String destPermission;
	private byte issueType;

	public BackupFileRecord(String fileType, String fileRefId, String backupPath, String lastModifiedText, long checksum, String owner,
		boolean deleteAfterBackup, String syncGuid, long size, long progress, String syncMetaData, long blockSize, long blockCount,
		String linkTarget, String exSubject, String exDisplayName, String exDisplayTo, String exEntryId, String exDateFrom, String exDateTo,
		String exMailId, String instancePath, String instanceName, String instanceGuid, String clientPath, String sizeText, String emailType,
		String name, String parentId, String extra)
	{
		// Every argument except the three instance values goes to the base record, in the base
		// constructor's order.
		super(fileType, fileRefId, backupPath, lastModifiedText, checksum, owner, deleteAfterBackup, syncGuid, size, progress, syncMetaData,
			blockSize, blockCount, linkTarget, exSubject, exDisplayName, exDisplayTo, exEntryId, exDateFrom, exDateTo, exMailId, clientPath,
			sizeText, emailType, name, parentId, extra);
		// The instance values are fixed here. Operation, owner, permission and issue type are set
		// afterwards through the setters.
		this.instancePath = instancePath;
		this.instanceName = instanceName;
		this.instanceGuid = instanceGuid;
	}

	public void setOperation(byte operation)
	{
		this.operation = operation;
	}

	public void setDestOwner(String destOwner)
	{
		this.destOwner = destOwner;
	}

	public void setDestPermission(String destPermission)
	{
		this.destPermission = destPermission;
	}

	public void setIssueType(byte issueType)
	{
		this.issueType = issueType;
	}

	@Override
	public String toString()
	{
		// The instance prints as name@path/guid: name "db1", path "/srv" and guid "g1" print
		// "db1@/srv/g1". Fields never set print null or 0.
		return super.toString() + " instance=" + instanceName + "@" + instancePath + "/" + instanceGuid + " operation=" + operation
			+ " destOwner=" + destOwner + " destPermission=" + destPermission + " issueType=" + issueType;
	}
}
