package com.ixdaria.restore;

import com.ixdaria.afc.microsoft.exchange.mapi.MapiException;
import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.cloudbacko.core.profile.SourceProfile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The source side of a backup: the items its action set to back up (mailboxes), written into
 * the target path, and the items left out.
 */
public abstract class BackupSourceAction
{
	protected final ProjectInfo projectInfo;

	protected final SourceProfile profile;

	protected final BackupSet backupSet;

	protected final ArrayList sourceList;

	protected final String targetPath;

	private ArrayList items = new ArrayList();

	private ArrayList excludedItems = new ArrayList();

	/**
	 * The source list is kept as passed, not copied.
	 */
	protected BackupSourceAction(ProjectInfo pProjectInfo, SourceProfile pProfile, BackupSet pBS, ArrayList pList, String pRestoreDest)
	{
		projectInfo = pProjectInfo;
		profile = pProfile;
		backupSet = pBS;
		sourceList = pList;
		targetPath = pRestoreDest;
	}

	/**
	 * Both lists are replaced together. Being synchronized with backupItems, a run sees one
	 * matching pair.
	 */
	public synchronized void setMailboxes(ArrayList pItems, ArrayList pExcluded)
	{
		items = pItems;
		excludedItems = pExcluded;
	}

	/**
	 * Backs up the items set, in order, and logs the excluded ones; returns the files written.
	 */
	public synchronized List backupItems(BackupLogger logger) throws MapiException
	{
		List files = new ArrayList();
		// Excluded items are only logged, and all of them before any item is backed up.
		for (Iterator it = excludedItems.iterator(); it.hasNext();)
		{
			logger.info(MessageSource.instance.getMessage("BS_ITEM_EXCLUDED", AppConfig.getLocale(), ((MailboxBackupItem) it.next()).getName()));
		}
		for (Iterator it = items.iterator(); it.hasNext();)
		{
			// Every element must be a MailboxBackupItem, or a ClassCastException ends the run.
			MailboxBackupItem item = (MailboxBackupItem) it.next();
			logger.info(MessageSource.instance.getMessage("BS_ITEM_BACKUP", AppConfig.getLocale(), item.getName(), getProfileInfo().getName()));
			// A MapiException from one item ends the loop, and the files gathered from earlier
			// items are not returned.
			files.addAll(item.backup());
		}
		return files;
	}

	protected abstract ProfileInfo getProfileInfo();
}
