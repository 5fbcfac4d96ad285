/*
 * Remote variant of IndexStore whose local hooks (prepare, flush, finish, cleanup) do nothing and
 * which includes no groups. Its main job is migration: migrateIndexFrom runs a processing pass on
 * this index and copies its index files, and those of its remote children, into another index's
 * directory. It then deletes this index's own directory and reopens, syncs and closes each child
 * of the target before marking the target migrated. includeItem decides which index in a tree owns
 * a directory entry.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.restore.IndexOpenException;
import com.ixdaria.restore.IndexLockException;
import com.ixdaria.restore.IndexCloseException;
import com.ixdaria.restore.IndexReadException;
import com.ixdaria.restore.IndexWriteException;
import com.ixdaria.restore.BackupDateTime;
import com.ixdaria.restore.BackupSession;
import com.ixdaria.restore.IndexMigrationException;
import com.ixdaria.restore.ProgressListener;
import com.ixdaria.restore.BackupProgress;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.restore.BackupFile;
import com.ixdaria.restore.BackupFileRef;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class CloudBackupIndex extends IndexStore
{
	final IndexOwner owner;

	CloudBackupIndex(IndexOwner owner, IndexStore parent, String dir, BackupSession session, BackupSet backupSet, String accountId, String userOS,
					 BackupDateTime currentDateTime, String backupGUID, String deviceId, String destId, ProgressListener pgr,
					 BackupProgress progress, IndexConfig cfg, boolean includeExtParally, boolean isUploadToGlobalIndexPath, boolean password) throws IOException
	{
		super(parent, dir, session, backupSet, accountId, userOS, currentDateTime,
				backupGUID, deviceId, destId, pgr, progress, cfg, includeExtParally,
				isUploadToGlobalIndexPath, password);
		this.owner = owner;
		remoteIndex = true;
	}

	@Override
	protected boolean isRemote()
	{
		return true;
	}

	@Override
	protected boolean isGroupIncluded(boolean ignoreInclExclFilter, boolean includeExtParally, String groupName, GroupType type)
	{
		return false;
	}

	@Override
	protected void prepare() { }

	@Override
	public void finish() {  }

	/**
	 * Children inherit this index's session, account, time and settings, with an empty destination
	 * id and this index as both owner and parent.
	 */
	@Override
	protected IndexStore createChildIndex(String path) throws IOException
	{
		return new CloudBackupIndex(this, this, path, session, backupSet,
									account.getID(), indexDir.getCanonicalPath(),
									currentDateTime, backupGuid, deviceId, "", progressListener, progress,
									config, includeExtParallel, uploadToGlobalIndexPath, passwordProtected);
	}

	@Override
	protected void flush() { }

	/**
	 * Every item is cached first. A directory is rejected only when several indexes exist and
	 * findIndex resolves it to another index, compared by hashCode, so files and unresolved
	 * directories are always accepted.
	 */
	public boolean includeItem(BackupFile item)
	{
		fileCache.put(item.getKey(), item);
		if (!isSingleIndex() && item.isDir())
		{
			IndexStore index = findIndex((BackupFileRef) item);
			if (index != null && index.hashCode() != hashCode())
				return false;
		}
		return true;
	}

	@Override
	public void cleanup() { }

	/**
	 * The target is idxFld resolved with indexSubPath, created when absent. Children that are
	 * CloudBackupIndex copy themselves first into the same root, then this index copies each entry
	 * listed directly in its own index path. A path that yields no listing ends the copy without
	 * error.
	 */
	private void copyIndexTo(File idxFld, boolean recurse)
	{
		File targetIndexPath = new File(resolvePath(idxFld.getPath(), indexSubPath));

		if (!com.ixdaria.afc.util.FileUtil.exists(targetIndexPath))
			com.ixdaria.afc.util.FileUtil.mkdirs(targetIndexPath);

		if (recurse)
		{
			Collection indices = getChildIndexes().values();
			Iterator i = indices.iterator();
			while (i.hasNext())
			{
				IndexStore childIndex = (IndexStore) i.next();
				if (childIndex instanceof CloudBackupIndex)
					((CloudBackupIndex) childIndex).copyIndexTo(idxFld, recurse);
			}
		}

		File[] files = new File(getIndexPath()).listFiles();
		if (files == null)
			return;

		for (int i = 0; i < files.length; i++)
			com.ixdaria.afc.util.FileUtil.copy(files[i], new File(targetIndexPath, files[i].getName()));
	}

	public BackupResult migrateIndexFrom(IndexStore idx, boolean ignoreInclExclFilter) throws IndexOpenException, IndexLockException, IndexCloseException, IndexReadException, IndexWriteException, IndexMigrationException
	{
		if (idx == null || idx.getIndexPath().equals(getIndexPath()))
			throw new RuntimeException("[RemoteBDB.MigrateCloud.destroy] Invalid index path = " + getIndexPath());

		BackupResult report = process(ignoreInclExclFilter, false, false,
							  true, true, false,
							  null, null);

		// The source is made read-only and closing before any files are touched, and it is marked
		// closed only after its children are detached.
		idx.setReadOnly(true);
		idx.getState().setClosing(true);

		Map children = idx.getChildIndexes();
		// Create target dirs
		Iterator i = children.values().iterator();
		while (i.hasNext())
		{
			IndexStore index = (IndexStore) i.next();
			com.ixdaria.afc.util.FileUtil.makeDirs(index.getIndexPath());
		}

		// The copy must come before the delete of this index's directory; reversing them would
		// lose the files being migrated.
		copyIndexTo(idx.indexDir, true);
		com.ixdaria.afc.util.FileUtil.delete(indexDir);
		i = children.keySet().iterator();
		while (i.hasNext())
		{
			String guid = (String) i.next();
			idx.removeChild(guid);
		}
		idx.getState().setClosed(true);

		// Each former child is reopened by guid from the target, synced with the session and
		// closed again, so every child is synced before the target itself is flagged migrated and
		// synced.
		i = children.keySet().iterator();
		while (i.hasNext())
		{
			String guid = (String) i.next();
			IndexStore child = idx.openChild(guid, idx.currentDateTime, true, false, true);
			child.sync(session, true, false);
			child.close(true, false, true, false, false);
		}

		idx.setMigrated(true);
		idx.sync(session, true, false);

		return report;
	}
}
