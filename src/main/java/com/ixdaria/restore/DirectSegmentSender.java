package com.ixdaria.restore;

/**
 * The uploader that sends straight to the backup server in one transfer session (no spooling):
 * the only one that also sends the scheduler service's logs.
 */
public class DirectSegmentSender extends ServerLogUploader
{
	public DirectSegmentSender(java.io.File serverDir)
	{
		super(serverDir);
	}

	public void uploadFolder(TransferProgress session, String basePath, String clientId, String category, String folder, boolean recursive, long since, boolean includeSubFolders, boolean archive) throws CloudException2
	{
		// The session is not passed on, so this overload reports no progress through it.
		uploadFolder(basePath, clientId, category, folder, recursive, since, includeSubFolders, archive);
	}

	public void uploadFolder(String basePath, String clientId, String category, String folder, boolean recursive, boolean deleteAfter, boolean overwrite, String pathRegex, String nameRegex) throws CloudException2
	{
		// Forwards with -1L as the final argument of the inherited overload.
		uploadFolder(basePath, clientId, category, folder, recursive, deleteAfter, overwrite, pathRegex, nameRegex, -1L);
	}
}
