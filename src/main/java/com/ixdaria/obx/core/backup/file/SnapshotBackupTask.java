package com.ixdaria.obx.core.backup.file;

import com.ixdaria.outlook.CloudPath;
import com.ixdaria.outlook.FileEntry;
import com.ixdaria.outlook.Settings;
import com.ixdaria.outlook.TokenStore;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Compares the source under its path with the token store: backs up the items that are new or
 * whose revision or size changed, and marks deleted the items the store holds that the source no
 * longer has.
 */
public class SnapshotBackupTask extends AbstractBackupTask
{
	private final Set<String> seen = new HashSet<String>();

	public SnapshotBackupTask(FileBackupJob job, CloudPath path, TokenStore store, Settings settings, TaskListener reporter)
	{
		super(job, path, store, settings, reporter);
	}

	@Override
	public void run()
	{
		super.run();
		// A stopped task or a failed path deletes nothing, since its walk may have left items
		// unseen.
		if (isStopped() || job.log.getFailures().contains(path.getPathId())) return;
		for (Iterator it = tokenStore.listUnder(path.getPath()).iterator(); it.hasNext();)
		{
			FileEntry e = (FileEntry) it.next();
			// Items visited in this run are still in the source.
			if (seen.contains(e.getId())) continue;
			CloudPath gone = new CloudPath(e.getPath());
			gone.setPathId(e.getId());
			gone.setExtType(e.getExtType());
			// Deletes run inline, one by one, in the order the store lists them.
			job.createDeleteTask(gone).run();
		}
	}

	@Override
	protected void visited(CloudPath item)
	{
		seen.add(item.getPathId());
	}

	@Override
	protected boolean isChanged(CloudPath item)
	{
		FileEntry e = tokenStore.get(item.getPathId());
		// Changed when unknown to the store, stored under another version, of another size, or of
		// another revision; a null revision key skips the revision test.
		return e == null || !TokenStore.CURRENT.equals(e.getVersion()) || e.getSize() != item.getSize()
				|| (item.getRevisionKey() != null && !item.getRevisionKey().equals(e.getRevision()));
	}
}
