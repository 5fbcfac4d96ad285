/*
 * Handles removal of a path in token mode. It deletes backup records only for sites, and for lists
 * that the site scan recorded as changed. It reports other known paths as handled with 2 without
 * deleting anything, except list items whose list is not yet in skipFolders.
 */
package com.ixdaria.restore;

import java.sql.SQLException;

class DeleteVisitor extends NodeVisitor
{
	final String path;

	final ChangeTokenProcessor owner;

	DeleteVisitor(ChangeTokenProcessor owner, String path)
	{
		this.owner = owner;
		this.path = path;
	}

	/**
	 * Returns 0 unless the enclosing list was already processed through its change token.
	 */
	@Override
	protected int visitListItem(ListType listType)
	{
		ListLocation site = FilterFactory.findList(path);
		if (site != null && owner.skipFolders.contains(site.getPath()))
		{
			if (ChangeTokenProcessor.DEBUG)
			{
				owner.logger.info("skipDelete folder (" + listType.name() + ") : " + path);
			}

			return 2;
		}

		return 0;
	}

	@Override
	protected int visitRawFolder(ListType listType)
	{
		if (ChangeTokenProcessor.DEBUG)
		{
			owner.logger.info("skipDelete folder (" + listType.name() + ") : " + path);
		}

		return 2;
	}

	/**
	 * Always returns 2, so a list path counts as handled even when nothing was deleted because the
	 * list had no recorded change.
	 */
	@Override
	protected int visitList(ListType listType) throws SQLException
	{
		BackupFile backupFile = owner.getBackupFile(path);

		// delete the list only when its change token was updated
		if (backupFile != null && owner.isUpdated(backupFile.getSiteName(), backupFile.getListName()))
		{
			if (ChangeTokenProcessor.DEBUG)
			{
				owner.logger.info("delete folder (" + listType.name() + ") : " + path);
			}

			owner.deleteFile(backupFile, null, null);
		}
		else if (ChangeTokenProcessor.DEBUG)
		{
			owner.logger.info("skipDelete folder (" + listType.name() + ") : " + path);
		}

		return 2;
	}

	/**
	 * Deletes the whole site tree when a backup record exists; without one it returns the fallback
	 * 1.
	 */
	@Override
	protected int visitSite(ListType listType) throws SQLException
	{
		BackupFile backupFile = owner.getBackupFile(path);

		if (backupFile != null)
		{
			if (ChangeTokenProcessor.DEBUG)
			{
				owner.logger.info("delete folder (" + listType.name() + ") : " + path);
			}
			owner.deleteFile(backupFile, null, null);
			return 2;
		}

		return 1;
	}

	@Override
	protected int visitFile(FileKind fileKind)
	{
		if (ChangeTokenProcessor.DEBUG)
		{
			owner.logger.info("skipDelete file (" + fileKind.name() + ") : " + path);
		}

		return 2;
	}

	@Override
	protected int visitMetadata(MetadataType metadataType)
	{
		if (ChangeTokenProcessor.DEBUG)
		{
			owner.logger.info("skipDelete metadata (" + metadataType.name() + ") : " + path);
		}

		return 2;
	}
}
