package com.ixdaria.exchange;

import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.cloudbacko.core.profile.BackupSet;

import java.io.File;

/**
 * Rewrites client paths in index data during v6 index migration, using a
 * {@link PathMapper} to translate old paths to the current paths.
 *
 * @see PathMapper
 */
public class IndexPathRewriter
{
	private PlatformUtil session = null;
	private BackupSet backupSet = null;
	private String destinationName = "";
	private PathMapper mapper;

	/**
	 * Creates a new IndexPathRewriter.
	 *
	 * @param session The platform utility session
	 * @param backupSet The backup set being migrated
	 * @param destinationName The destination name
	 * @param mapper Path mapper for translating old paths to current paths
	 */
	public IndexPathRewriter(PlatformUtil session, BackupSet backupSet, String destinationName, PathMapper mapper)
	{
		this.session = session;
		this.backupSet = backupSet;
		this.destinationName = destinationName;
		this.mapper = mapper;
	}

	/**
	 * Maps an old client path to its current path using the configured PathMapper.
	 *
	 * @param oldPath The old client path to map
	 * @return The mapped path
	 */
	private String mapPath(String oldPath)
	{
		return mapper.map(oldPath);
	}

	/**
	 * Rewrites the client path and the remote target path of an index record
	 * based on the configured PathMapper.
	 *
	 * @param be BackupFile whose paths may need rewriting
	 */
	void rewriteIndexPaths(BackupFile be)
	{
		// Old and new paths are compared by value; when they are equal the client path, relative
		// path and file name are left unchanged.
		String oldPath = be.getClientPath();
		String newPath = mapPath(oldPath);

		// Paths differ - rewrite the client path
		if (!oldPath.equals(newPath))
		{
			// Set the original client path
			if (be.isBackupType())
			{
				// Backup-type entries keep their old client path through setArchive before the
				// path is replaced.
				be.setArchive(oldPath, be.getJobId());
			}
			be.setClientPath(newPath);

			// Update the backup path
			String sPath = NameEncoder.getFile((File)null, be.getJobId(), FileUtil.toFolderName(newPath)).getPath();
			// Update file name
			String sFileName = NameEncoder.getFileName(newPath, be.getTypeName(), be.getBackupJobText());

			be.setRelativePath(sPath);
			be.setFileName(sFileName);
		}

		// Check if this is an email entry with a remote target path
		RemotePath remotePath = null;
		String target = be.getTarget();
		// Only email types six and seven carry a remote target that needs mapping.
		if (target != null && !"".equals(target)
				&& (be.isEmailTypeSeven() || be.isEmailTypeSix()))
		{
			try
			{
				// A target that cannot be parsed leaves remotePath null and is skipped without an
				// error.
				remotePath = RemotePath.parse(target);
			}
			catch (Throwable t)
			{
				// do nothing
			}
		}

		if (remotePath != null)
		{
			String oldRemotePath = remotePath.getPath();
			String newRemotePath = mapPath(oldRemotePath);

			if (!oldRemotePath.equals(newRemotePath))
			{
				remotePath.setPath(newRemotePath);
				// The target is written back only when the mapped path differs.
				be.setTargetPath(remotePath);
			}
		}
	}
}
