package com.ixdaria.backup;

import com.ixdaria.obx.core.backup.file.CloudFileBackupEngine;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.restore.ExistFileMode;
import com.ixdaria.sharepoint.FileEntry;
import com.ixdaria.sharepoint.FileFilterConstants;
import com.ixdaria.sharepoint.OwnerProfile;
import com.ixdaria.sharepoint.RestoreCmdContext;
import com.ixdaria.sharepoint.RestoreJobListUtil;
import com.ixdaria.sharepoint.RestoreLog;
import com.ixdaria.sharepoint.RestoreSession;
import com.ixdaria.sharepoint.RestoreSettings;
import com.ixdaria.sharepoint.RestoreTarget;
import com.ixdaria.sharepoint.SharePointBackupFile;
import com.ixdaria.sharepoint.SharePointOnlineRestoreCmd;
import com.ixdaria.sharepoint.SharePointScope;
import com.ixdaria.sharepoint.SpoSession;
import com.ixdaria.sharepoint.StorageFileSource;
import com.ixdaria.sharepoint.TempTableFactory;

import java.io.File;
import java.io.PrintStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The restore of a Microsoft 365 set of sites (see SharePointBackupCommand) into SharePoint: the
 * entry the target names, a list of a site ("/sites/team/{L}Tasks"), a workflow definition of a
 * site ("/sites/team/{W}Approval"), an item of a list ("/sites/team/{L}Tasks/{LI}3": its list with
 * only that item) or a site's server-relative path ("/sites/team": each of its lists and
 * workflows), is restored from a job of the set's first destination
 * (the last one when none is named) to the site it was backed up from, through
 * SharePointOnlineRestoreCmd; what is found there already is replaced. Returns 0 when nothing
 * failed (no warning or error logged).
 * <p>
 * Restored to a local folder instead, the job's sites go there and SharePoint is left as it is:
 * each document and attachment is written through the command's file set as a file under the
 * folder at its decoded path, e.g. "&lt;folder&gt;/sites/team/Documents/report.txt", and the items of
 * each list as a listing beside its folder ("&lt;folder&gt;/sites/team/Tasks.csv"); the set's teams
 * (hasTeams) are stored files, which obcs restores beside them as it restores a set of teams alone.
 */
public class SharePointRestore
{
	private final BackupSet backupSet;
	private final String target;
	private final File folder;

	public SharePointRestore(BackupSet backupSet, String target)
	{
		this.backupSet = backupSet;
		this.target = target;
		this.folder = null;
	}

	/** A restore of the job to the local folder. */
	public SharePointRestore(BackupSet backupSet, File folder)
	{
		this.backupSet = backupSet;
		this.target = "/";
		this.folder = folder;
	}

	/**
	 * Whether the set backs up a SharePoint site (a server-relative source, e.g. "/sites/team", or a
	 * user's personal site, restored at its path, e.g. "/personal/ann_contoso_com", or a team's group site or private channel's site); a
	 * set of teams alone is restored to a folder as its stored files (obcs restore).
	 */
	public static boolean hasSites(BackupSet set)
	{
		for (Object source : set.getSelectedSourceList())
		{
			// Server-relative site sources are recognized by their leading "/".
			if (((String) source).startsWith("/") || SharePointBackupCommand.isPersonalSitePath((String) source) || SharePointBackupCommand.isGroupSitePath((String) source)
					|| SharePointBackupCommand.isPrivateChannelSitePath((String) source))
			{
				return true;
			}
		}
		return false;
	}

	/** Whether the set backs up a team ("Office 365/Teams/&lt;team id&gt;[/&lt;channel&gt;]"). */
	public static boolean hasTeams(BackupSet set)
	{
		for (Object source : set.getSelectedSourceList())
		{
			if (((String) source).startsWith(SharePointBackupCommand.TEAMS))
			{
				return true;
			}
		}
		return false;
	}

	/** Selects the entry and all under it (the walk of the restore yields the selected entries). */
	private static void select(StorageFileSource source, String job, FileEntry entry, List<FileEntry> selected)
	{
		// An entry is added before its children, depth first, so a folder comes ahead of its
		// contents.
		selected.add(entry);
		if (entry.isDir())
		{
			for (Iterator it = source.list(job, entry.getPath(), null, null); it.hasNext();)
			{
				select(source, job, (FileEntry) it.next(), selected);
			}
		}
	}

	public int run(String job) throws Exception
	{
		// The restore always reads from the first destination.
		AbstractDestination destination = (AbstractDestination) backupSet.getDestinationSettings().getDestinationList().get(0);
		CloudFileBackupEngine engine = new CloudFileBackupEngine(destination, backupSet.getWorkingDir(), backupSet.getID(), false);
		List jobs = engine.listJobs();
		// With no job named, the last job in listJobs order is used. If there are no jobs, the
		// error below names "restore".
		if (job == null && !jobs.isEmpty())
		{
			job = (String) jobs.get(jobs.size() - 1);
		}
		// A named job must be one the destination lists.
		if (job == null || !jobs.contains(job))
		{
			throw new IllegalArgumentException(job == null ? "restore" : job);
		}
		StorageFileSource source = new StorageFileSource(engine, backupSet.getID());
		source.setJob(job);
		List<FileEntry> selected = new ArrayList<FileEntry>();
		List<FileEntry> deselected = new ArrayList<FileEntry>();
		File work = new File(new File(backupSet.getWorkingDir(), backupSet.getID()), "RestoreArea");
		RestoreSession session = new RestoreSession((com.ixdaria.cloudbacko.core.profile.BackupSet) backupSet, job, SharePointScope.SITE_COLLECTIONS, source, selected, deselected, work);
		FileEntry entry = session.getFileEntry(target);
		if (entry == null)
		{
			throw new IllegalArgumentException(target);
		}
		// A list or workflow is restored whole.
		if (FileFilterConstants.LIST.name().equals(entry.getExtType()) || FileFilterConstants.WORKFLOW.name().equals(entry.getExtType()))
		{
			selected.add(entry);
		}
		else if (FileFilterConstants.LIST_ITEM.name().equals(entry.getExtType()))
		{
			// the item's list, with its other items left out
			String list = target.substring(0, target.lastIndexOf('/'));
			selected.add(session.getFileEntry(list));
			for (Iterator it = source.list(job, list, null, null); it.hasNext();)
			{
				FileEntry item = (FileEntry) it.next();
				// Every other item of the list is deselected, so the list is restored with only
				// the named item.
				if (FileFilterConstants.LIST_ITEM.name().equals(item.getExtType()) && !item.getPath().equals(entry.getPath()))
				{
					deselected.add(item);
				}
			}
		}
		else
		{
			for (Iterator it = source.list(job, target, null, null); it.hasNext();)
			{
				FileEntry list = (FileEntry) it.next();
				// To a folder, everything under each child is selected. To SharePoint, only the
				// lists and workflows directly under the target are selected.
				if (folder != null)
				{
					select(source, job, list, selected);
				}
				else if (FileFilterConstants.LIST.name().equals(list.getExtType()) || FileFilterConstants.WORKFLOW.name().equals(list.getExtType()))
				{
					selected.add(list);
				}
			}
		}
		// The count is held in an array so the anonymous log can increment it.
		final int[] failures = new int[1];
		RestoreLog log = new RestoreLog(new PrintStream(System.out))
		{
			@Override
			public void warning(String msg)
			{
				// Warnings count as failures too, so any warning makes run() return 1.
				failures[0]++;
				super.warning(msg);
			}

			@Override
			public void error(String msg)
			{
				failures[0]++;
				super.error(msg);
			}
		};
		// What already exists at the target is replaced.
		RestoreTarget options = new RestoreTarget(ExistFileMode.REPLACE_IF_EXIST, false, folder == null);
		RestoreCmdContext context = new RestoreCmdContext(session, new com.ixdaria.sharepoint.UserRestoreOptions(folder != null, false, options, null), new RestoreSettings(Locale.getDefault()), log,
				folder == null ? null : folder.getAbsolutePath());
		String token = Office365BackupCommand.getAccessToken(backupSet);
		String root = SharePointBackupCommand.getRootUrl(backupSet);
		for (Object selectedSource : backupSet.getSelectedSourceList())
		{
			// a personal site is on its own host
			if (folder == null && SharePointBackupCommand.isPersonalSitePath((String) selectedSource))
			{
				URI site = SharePointBackupCommand.findPersonalSite(backupSet, token, work, (String) selectedSource);
				// The trailing "/" keeps "/personal/a" from matching "/personal/ab". If several
				// sources match, the last one sets the host.
				if ((target + "/").startsWith(site.getRawPath() + "/"))
				{
					root = SharePointBackupCommand.getHostUrl(site);
				}
			}
		}
		OwnerProfile owner = new OwnerProfile(root, token);
		SharePointOnlineRestoreCmd cmd = new SharePointOnlineRestoreCmd(context, new SharePointBackupFile(owner), new SpoSession(null), options)
		{
			public boolean isVerbose()
			{
				return false;
			}

			public boolean isOptionEnabled()
			{
				return false;
			}
		};
		cmd.execute(new RestoreJobListUtil(session, source, source, new TempTableFactory()));
		// 0 means nothing was logged as a warning or an error; 1 means something was.
		return failures[0] == 0 ? 0 : 1;
	}
}
