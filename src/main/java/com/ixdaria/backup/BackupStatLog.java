/*
 * Log entry for one backup item, filled as soon as it is built. logBackup records the formatted
 * TO_PATH path, file time, sizes and detail, and setMessage adds a bracketed type tag for a few
 * backup types.
 */
package com.ixdaria.backup;

/**
 * Log entry for a file processed by a backup task.
 */
public class BackupStatLog extends LogEntry
{
	protected BackupStatLog(
			String jobId,
			BackupFileInfo fileInfo,
			String backupType,
			String applicationVersion,
			VmSession vmSession) {
		super(jobId);

		logBackup(fileInfo, backupType, applicationVersion, vmSession);
	}

	public void logBackup(
			BackupFileInfo fileInfo,
			String backupType,
			String applicationVersion,
			VmSession vmSession) {
		logEntry(fileInfo.getBackupType(), fileInfo, backupType, applicationVersion, vmSession);
	}

	protected void logEntry(
			String crud,
			BackupFileInfo fileInfo,
			String backupType,
			String applicationVersion,
			VmSession vmSession)
	{
		// When action is "del" the type is blanked, so the message gets no tag.
		setMessage("del".equals(action)?"":crud, BackupTask.formatPath(fileInfo, PathType.TO_PATH, backupType, applicationVersion, vmSession));

		fileTime = fileInfo.getFileTime();

		setSizes(fileInfo.getFileSize(), fileInfo.getCompressedSize());

		setDetail(fileInfo.getLogDetail());
	}

	public void setMessage(String type, String message)
	{
		// Only D, I, C, CD and DC get a tag: ("C", "x") gives "[C] x", while ("new", "x") gives
		// "x".
		type = ("D".equals(type)  || "I".equals(type) || "C".equals(type) || "CD".equals(type) || "DC".equals(type))?"[" + type + "] ":"";
		this.message = type + message;
	}
}
