package com.ixdaria.sharepoint;

/**
 * What a backup source hands its command while it is read: whether to stop, its messages, the
 * paths of the objects it depends on, and the files it adds to the hot upload.
 */
public interface TaskCallback
{
	/**
	 * Polled while the source is read; true means the command should stop.
	 */
	boolean isStopped();

	void logInfo(BackupType type);

	void logWarning(BackupType type);

	void logError(BackupType type, Throwable t);

	void logMessage(String message);

	/** The full path of the object the dependency names, or null. */
	String resolveDependency(DependencyRef dep);

	void addHotUploadFiles(HotUploadFiles files, String modifier);
}
