package com.ixdaria.backup;

import com.ixdaria.afc.io.FileFactory;
import com.ixdaria.afc.util.FileEventListener;
import com.ixdaria.afc.util.OutputLog;
import com.ixdaria.afc.util.RetryTimer;
import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.exchange.CloudSession;
import com.ixdaria.exchange.TokenManager;
import com.ixdaria.obx.core.backup.file.BackupException;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.office365.Credentials;
import com.ixdaria.office365.DriveItemEquality;
import com.ixdaria.office365.FileSystemClient;
import com.ixdaria.office365.GraphExecutor;
import com.ixdaria.office365.GraphObject;
import com.ixdaria.office365.GraphService;
import com.ixdaria.office365.GraphContext;
import com.ixdaria.office365.ItemEntry;
import com.ixdaria.office365.OneDriveBaseTask;
import com.ixdaria.outlook.AuthContext;
import com.ixdaria.outlook.BatchResponseReader;
import com.ixdaria.outlook.CloudConfig;
import com.ixdaria.outlook.Entry;
import com.ixdaria.outlook.ExchangeOnlineManager;
import com.ixdaria.outlook.Executor;
import com.ixdaria.outlook.ItemBatch;
import com.ixdaria.outlook.ItemInfo;
import com.ixdaria.outlook.ItemResult;
import com.ixdaria.outlook.ListRequest;
import com.ixdaria.outlook.OutlookItem;
import com.ixdaria.outlook.OutlookManager;
import com.ixdaria.outlook.PropertyValue;
import com.ixdaria.outlook.TeamsManager;
import com.ixdaria.restore.BackupLogger;
import com.ixdaria.restore.BackupOffice365Cmd;
import com.ixdaria.restore.BackupOptions;
import com.ixdaria.restore.BackupResult;
import com.ixdaria.restore.CloudConnector;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The backup command of an "Office 365 Exchange Online" (Microsoft 365) backup set. The set is
 * backed up by BackupOffice365Cmd (its module gate, its source revision and its
 * break-down into a job per user, per group and one of the public folders, with its trial rule in
 * the user jobs), in one backup job named by this command's start time. Each of its jobs runs
 * an Office365BackupCommand joined to this one, which stores the items of the job's sources into
 * that backup job: a user's mailbox (mail, calendar, contacts and To Do tasks, through
 * OutlookManager: a message read by itself as its MIME content, the other items in Graph JSON
 * batches) and OneDrive (through OneDriveBaseTask). A job's source is a path of the
 * Microsoft 365 tree: "Office 365/Users/&lt;user&gt;" (the user's Outlook and, when Graph finds the
 * user's drive, OneDrive), "Office 365/Users/&lt;user&gt;/Outlook[/&lt;folder&gt;...]" or
 * "Office 365/Users/&lt;user&gt;/OneDrive[/&lt;folder&gt;...]", a group's mailbox
 * "Office 365/Groups/&lt;group id&gt;[/Outlook/...]" (every group's: "Office 365/Groups"), a public folder
 * "Office 365/Public Folders/&lt;folder&gt;..." (every one: "Office 365/Public Folders") or a user's archive (read over EWS), or a user's Teams chats
 * "Office 365/Users/&lt;user&gt;/Teams Chat" (the chats the tree lists, each message as Graph's JSON at
 * ".../Teams Chat/&lt;chat id&gt;/messages/&lt;message id&gt;.json", read through ListChatMessagesTask); each item is
 * stored under its path. A OneDrive file that DriveItemEquality finds unchanged since
 * the last job is not read again: the last job's copy is carried.
 * The set's settings give the tenant app's client id and refresh token (clientId, refreshToken);
 * the access token comes from the token endpoint.
 */
public class Office365BackupCommand extends ItemBackupCommand
{
	/** The folder of the users: selected itself, it stands for every user of the tenant. */
	static final String USERS = "Office 365/Users";
	/** The folder of the groups (teams): a group's mailbox is backed up over EWS. */
	static final String TEAM_GROUPS = "Office 365/Groups/";
	/** The folder of the public folders, backed up over EWS. */
	static final String PUBLIC_FOLDERS = "Office 365/Public Folders/";
	/** A user's archive mailbox, backed up over EWS. */
	static final String ARCHIVE = "Outlook (Archive)";
	/** A user's Teams chats, listed through the tree and read through Graph. */
	static final String TEAMS_CHAT = "Teams Chat";

	/** The most requests Graph answers in one batch. */
	private static final int BATCH_SIZE = 20;
	/** The bytes read from the mailboxes, told at the end of the job. */
	private long bytesRead;
	/**
	 * Shared by this job's mailbox and drive reads. In a joined job the bytes count toward the
	 * set's command, whose backupSet reports the total.
	 */
	private final FileEventListener progress = new FileEventListener()
	{
		public void bytesTransferred(long count)
		{
			(running != null ? running : Office365BackupCommand.this).bytesRead += count;
		}

		public void onCreate(String path)
		{
		}

		// Only reports the failed path to the status listener. The listener itself throws nothing.
		public void onFailure(String path)
		{
			if (statusListener != null)
			{
				statusListener.onError(backupSet.getID(), path);
			}
		}
	};

	/** The set's command (null), or the command whose job this job of BackupOffice365Cmd's backup stores into. */
	private final Office365BackupCommand running;
	/** The errors of the jobs that stored into this command's job. */
	private final List failures = new ArrayList();
	/**
	 * Volatile because wakeUp may read it on a thread other than the one where backupSet sets it.
	 */
	private volatile BackupOffice365Cmd office365;

	public Office365BackupCommand(BackupSet set, String owner, String backupType, BackupSetListener listener, String trigger, BackupTaskFactory factory, AbstractDestination destination)
	{
		this(set, owner, backupType, listener, trigger, factory, destination, null);
	}

	/** A job of BackupOffice365Cmd's backup (a user, a group, the public folders): its set's sources go to the running command's job. */
	public Office365BackupCommand(BackupSet set, String owner, String backupType, BackupSetListener listener, String trigger, BackupTaskFactory factory, AbstractDestination destination,
		Office365BackupCommand running)
	{
		super(set, owner, backupType, listener, trigger, factory, destination);
		this.running = running;
	}

	@Override
	protected boolean isOwnJob()
	{
		// Only the set's command owns a job. Joined jobs store into the running command's job.
		return running == null;
	}

	@Override
	public boolean isStopRequested()
	{
		// A joined job stops when either it or the set's command is asked to stop.
		return super.isStopRequested() || running != null && running.isStopRequested();
	}

	@Override
	public void wakeUp()
	{
		// Null in joined jobs and before backupSet sets it; there is then nothing to cancel.
		if (office365 != null)
		{
			office365.cancel();
		}
	}

	@Override
	protected void execute() throws Exception
	{
		if (running == null)
		{
			backupSet();
			return;
		}
		// Joins the running command's job before storing anything, so every item lands in that one
		// backup job.
		join(running, backupSet.getSelectedSourceList());
		try
		{
			backupSources();
		}
		catch (Exception e)
		{
			// Recorded on the set's command as well, so its run fails and names these sources even
			// if BackupOffice365Cmd reports success. The exception still propagates.
			running.failed(backupSet.getSelectedSourceList() + ": " + (e.getMessage() == null ? e.toString() : e.getMessage()));
			throw e;
		}
	}

	/**
	 * Synchronized because joined jobs and the log listener may add failures concurrently.
	 */
	private synchronized void failed(String message)
	{
		failures.add(message);
	}

	/**
	 * Backs the set up through BackupOffice365Cmd (its module gate, source revision, trial rule and
	 * break-down into jobs of a user, a group or the public folders), in one backup job named by
	 * its start time: each of its jobs stores its items into this command's job, which is
	 * committed once every job has succeeded.
	 */
	private void backupSet() throws Exception
	{
		begin(backupSet.getSelectedSourceList());
		BackupLogger log = new BackupLogger();
		// Error lines of the log count as failures: "[ERROR] quota" records "quota", since 8 is
		// the length of the prefix.
		log.addListener(text -> {
			if (text.startsWith("[ERROR] "))
			{
				failed(text.substring(8));
			}
		});
		// Assigned before run, so wakeUp can cancel the backup while it runs. Its working folder
		// is "Office365", beside the spool folder.
		office365 = new BackupOffice365Cmd(new CloudConnector(taskFactory.userProfile, Locale.getDefault()), backupSet, owner, "", log,
			new File(spoolDir.getParentFile(), "Office365").getPath(), new BackupOptions(owner, backupType, trigger, statusListener, (BackupTaskFactory) taskFactory, this), destination);
		BackupResult result = office365.run();
		// Fails on any recorded failure even when the result says success. The message joins the
		// failures with "; ", or is a generic one when none was recorded.
		if (!result.success || !failures.isEmpty())
		{
			throw new BackupException(failures.isEmpty() ? "Microsoft 365 backup of set \"" + backupSet.getName() + "\" failed" : String.join("; ", failures));
		}
		// The byte count is reported only after a successful commit.
		commit();
		if (statusListener != null)
		{
			statusListener.onInfo(backupSet.getID(), "Outlook: " + bytesRead + " bytes read");
		}
	}

	/**
	 * Stores the job's sources: a user ("Office 365/Users/&lt;user&gt;": Outlook and, when Graph
	 * finds the user's drive, OneDrive), a user's Outlook or OneDrive folder, archive or Teams chats,
	 * a group's mailbox or public folders.
	 */
	private void backupSources() throws Exception
	{
		// One access token serves all of the job's sources.
		String token = getAccessToken(backupSet);
		ExchangeOnlineManager tree = null;
		File work = new File(backupSet.getWorkingDir(), backupSet.getID());
		// Ordered and without duplicates, so a site reached through several sources is backed up
		// once, in the order it was first found.
		java.util.Set<String> sites = new java.util.LinkedHashSet<String>();
		try
		{
			// A stop is checked between sources. Sources already stored stay in the job.
			for (Iterator it = backupSet.getSelectedSourceList().iterator(); it.hasNext() && !isStopRequested();)
			{
				String source = (String) it.next();
				if (SharePointBackupCommand.isGroupSitePath(source) || SharePointBackupCommand.isPrivateChannelSitePath(source))
				{
					// a team's group site, a private channel's site: backed up into this job by the SharePoint command's site backup
					sites.addAll(SharePointBackupCommand.findGroupSites(taskFactory, backupSet, destination, work, source));
					continue;
				}
				if (isTreePath(source) || isChatsPath(source))
				{
					// The tree is opened once, by the first source that needs it, and shut down in
					// the finally block.
					tree = tree != null ? tree : openTree(backupSet, token, work);
				}
				// Group, public folder and archive paths go through the tree. A bare group such as
				// "Office 365/Groups/g1" (three parts) is backed up as "Office
				// 365/Groups/g1/Outlook"; deeper paths stay as given.
				if (isTreePath(source))
				{
					// a group's mailbox and the public folders, over EWS
					String folder = source.startsWith(TEAM_GROUPS) && source.split("/").length == 3 ? source + "/Outlook" : source;
					prepareTreePath(tree, folder);
					backupTreeFolder(tree, folder);
					continue;
				}
				if (isChatsPath(source))
				{
					backupChats(tree, new GraphService(new CloudConfig().getApiBaseUrl(), token, new GraphExecutor(2, 1000)), source);
					continue;
				}
				// Any other source must be a user path, because split refuses the rest. "Office
				// 365/Users/ann/Outlook/Mail/Inbox" gives user "ann", area "Outlook" and folder
				// "Mail/Inbox".
				String[] parts = split(source);
				String area = parts.length > 3 ? parts[3] : null;
				String folder = parts.length > 4 ? parts[4] : "";
				if (area == null || "Outlook".equals(area))
				{
					OutlookManager mailbox = openMailbox(token, parts[2], spoolDir, progress);
					// A business account's messages go through a second manager, which is released
					// on its own. Otherwise a single manager serves every area and is released
					// once.
					OutlookManager mail = isBusiness(backupSet) ? openBusinessMailbox(token, parts[2], spoolDir, progress) : mailbox;
					try
					{
						backupOutlookFolder(mailbox, mail, "Office 365/Users/" + parts[2] + "/Outlook/", folder);
					}
					finally
					{
						mailbox.release();
						if (mail != mailbox)
						{
							mail.release();
						}
					}
				}
				// a whole user's OneDrive only when Graph finds the user's drive (an unlicensed user has none)
				if ("OneDrive".equals(area) || area == null && new GraphService(new CloudConfig().getApiBaseUrl(), token, new GraphExecutor(2, 1000)).findUserDrive(parts[2]) != null)
				{
					// An empty folder gives "/", the drive's root.
					backupDriveFolder(openDrive(token, parts[2]), "Office 365/Users/" + parts[2] + "/OneDrive", "/" + folder);
				}
			}
			// Sites are backed up after every other source, while the tree is still open. This is
			// reached only when no earlier source failed.
			backupSites(token, work, sites);
		}
		finally
		{
			if (tree != null)
			{
				tree.shutdown();
			}
		}
	}

	/**
	 * Backs each site up under its path ("/sites/&lt;site&gt;") into this job, through the SharePoint command's site
	 * backup on the site's host; a site's error fails the job.
	 */
	private void backupSites(String token, File work, java.util.Set<String> sites) throws Exception
	{
		List<String> errors = new ArrayList<String>();
		// Site errors are collected rather than thrown, so every site is tried before the job
		// fails.
		com.ixdaria.event.Logger logger = SharePointBackupCommand.newLogger(statusListener, backupSet.getID(), errors::add);
		for (String url : sites)
		{
			java.net.URI site = new java.net.URI(url);
			// Each site is backed up with a copy of the set limited to the site's path and named
			// after this job, so it stores into this run.
			com.ixdaria.obx.cxp.cloud.BackupSet set = backupSet.clone();
			set.setSelectedSourceKeyList(java.util.Collections.singletonList(site.getRawPath()));
			set.setBackupJobName(run.getJobName());
			SharePointBackupCommand.backupSite(new com.ixdaria.sharepoint.JobInfo(taskFactory.userProfile.getUserHome(), Locale.getDefault()), set, logger, owner, destination,
				SharePointBackupCommand.siteManager(token, work, SharePointBackupCommand.getHostUrl(site)), new java.util.LinkedHashSet(set.getSelectedSourceList()),
				site.getRawPath(), work, engine, run);
		}
		if (!errors.isEmpty())
		{
			throw new BackupException(String.join("; ", errors));
		}
	}

	/**
	 * The tenant's Microsoft 365 tree as paths ("Office 365/Users/&lt;user&gt;", "Office 365/Users
	 * (Group)/&lt;group id&gt;/&lt;user&gt;", "Office 365/Groups/&lt;group id&gt;/Outlook/...",
	 * "Office 365/Public Folders/...") through ExchangeOnlineManager, signed in to Graph
	 * with the token and to EWS (groups' mailboxes, public folders) with the set's user and
	 * password at its host (user, password, host).
	 */
	public static ExchangeOnlineManager openTree(com.ixdaria.obx.cxp.cloud.BackupSet set, String token, File workDir) throws Exception
	{
		CloudConfig config = new CloudConfig();
		config.setAuthContext(new AuthContext(token));
		config.setObjectTypes(java.util.Arrays.asList("Mail", "Calendar", "Contact", "Task"));
		config.setUsername(set.getAppSettings().getProperty("user"));
		config.setPassword(set.getAppSettings().getProperty("password"));
		// Falls back to the config's own EWS host when the set has no host.
		config.setEwsHost(set.getAppSettings().getProperty("host", config.getEwsHost()));
		// the set's tenant app acts for the mailboxes' owners
		config.setAppAuth(true);
		ExchangeOnlineManager tree = new ExchangeOnlineManager(config, workDir, new OutputLog(System.err), new Executor(2, 1000), new FileFactory(), false);
		tree.setTeamsMgr(new TeamsManager(tree.getGraphService()));
		return tree;
	}

	/** A path of the tree that is backed up through it: under a group (its mailbox) or the public folders. */
	static boolean isTreePath(String path)
	{
		String[] p = path.split("/");
		// The added "/" makes the bare folders match, so "Office 365/Groups" and "Office
		// 365/Public Folders" themselves count. An archive is "Office 365/Users/<user>/Outlook
		// (Archive)" or a path below it.
		return (path + "/").startsWith(TEAM_GROUPS) || (path + "/").startsWith(PUBLIC_FOLDERS)
			|| (path.startsWith(USERS + "/") && p.length > 3 && ARCHIVE.equals(p[3]));
	}

	/** A user's Teams chats: "Office 365/Users/&lt;user&gt;/Teams Chat". */
	static boolean isChatsPath(String path)
	{
		String[] p = path.split("/");
		// Exactly four parts, so only the chats folder itself counts. A single chat below it does
		// not.
		return path.startsWith(USERS + "/") && p.length == 4 && TEAMS_CHAT.equals(p[3]);
	}

	/**
	 * Lists the folders above a public folder, so that the tree knows them (the public folders'
	 * top lists its stores only when asked for all of them).
	 */
	public static void prepareTreePath(ExchangeOnlineManager tree, String path) throws Exception
	{
		// Group and archive paths need no preparation.
		if (!path.startsWith(PUBLIC_FOLDERS))
		{
			return;
		}
		// Lists from the top down: the root, then every public folder store (the true flag), then
		// each parent, so that getEntry can find the next level.
		tree.listDirectory("Office 365").close();
		// "Office 365/Public Folders" without its trailing slash.
		String folder = PUBLIC_FOLDERS.substring(0, PUBLIC_FOLDERS.length() - 1);
		tree.listEntries(folder, true, false, false, false, false, "*", false, null, null).close();
		String[] names = path.substring(PUBLIC_FOLDERS.length()).split("/");
		// Stops at the first parent the tree does not know. The last name, the folder itself, is
		// never listed here.
		for (int i = 0; i < names.length - 1 && tree.getEntry(folder + "/" + names[i]) != null; i++)
		{
			folder = folder + "/" + names[i];
			tree.listDirectory(folder).close();
		}
	}

	/**
	 * Stores the items of a folder of the tree, read in batches through the tree, and walks its
	 * sub-folders.
	 */
	private void backupTreeFolder(ExchangeOnlineManager tree, String folder) throws Exception
	{
		List entries = new ArrayList();
		// The whole listing is read before any item is fetched or any sub-folder walked.
		for (ListRequest r = tree.listDirectory(folder); r.hasNext();)
		{
			entries.add(r.next());
		}
		List batch = new ArrayList();
		Map times = new HashMap();
		for (Iterator it = entries.iterator(); it.hasNext() && !isStopRequested();)
		{
			Entry e = (Entry) it.next();
			String path = folder + "/" + e.getName();
			if (!isSelected(path))
			{
				continue;
			}
			if (e.getType().isDirectory())
			{
				backupTreeFolder(tree, path);
				continue;
			}
			batch.add(new com.ixdaria.outlook.ListItem(path));
			times.put(path, Long.valueOf(e.getModified()));
			// A full batch is stored and cleared at once. The remainder is stored after the loop.
			if (batch.size() == BATCH_SIZE)
			{
				storeTreeBatch(tree, batch, times);
			}
		}
		// An empty batch asks the tree for nothing.
		storeTreeBatch(tree, batch, times);
	}

	/**
	 * Stores the messages of each of the user's chats that the tree lists (by chat id), each as
	 * the JSON Graph gives, at "&lt;chat&gt;/messages/&lt;message id&gt;.json".
	 */
	private void backupChats(ExchangeOnlineManager tree, GraphService graph, String folder) throws Exception
	{
		for (ListRequest r = tree.listDirectory(folder); r.hasNext() && !isStopRequested();)
		{
			String chat = ((Entry) r.next()).getName();
			// An unselected chat is skipped without asking Graph for its messages.
			for (Iterator it = isSelected(folder + "/" + chat) ? graph.listAllChatMessages(chat).iterator() : java.util.Collections.emptyIterator(); it.hasNext();)
			{
				GraphObject m = (GraphObject) it.next();
				// Takes the last-modified time, or the creation time when Graph gives none.
				String time = m.getString("lastModifiedDateTime") != null ? m.getString("lastModifiedDateTime") : m.getString("createdDateTime");
				store(folder + "/" + chat + "/messages/" + m.getId() + ".json", new java.io.ByteArrayInputStream(m.getJson().toString().getBytes(java.nio.charset.StandardCharsets.UTF_8)),
					java.time.Instant.parse(time).toEpochMilli());
			}
		}
	}

	/**
	 * Reads the items in one batch of the tree and stores them.
	 */
	private void storeTreeBatch(ExchangeOnlineManager tree, List batch, Map times) throws Exception
	{
		ItemBatch items = batch.isEmpty() ? null : tree.getFileBatch(batch);
		for (Iterator b = batch.iterator(); items != null && b.hasNext();)
		{
			com.ixdaria.outlook.ListItem item = (com.ixdaria.outlook.ListItem) b.next();
			// Each item's time comes from the listing, keyed by its source path.
			store(item.getSourcePath(), items.openInputStream(item), ((Long) times.get(item.getSourcePath())).longValue());
		}
		batch.clear();
	}

	/**
	 * A source or restore path of the Microsoft 365 tree split into "Office 365", "Users", the
	 * user, the area (Outlook or OneDrive) and the path below it (as far as it goes); any other
	 * path is refused.
	 */
	static String[] split(String path) throws BackupException
	{
		// The limit 5 keeps the rest of the path whole in parts[4].
		String[] parts = path.split("/", 5);
		// The path must be at least "Office 365/Users/<user>", and a fourth part must be Outlook
		// or OneDrive; for example, "Office 365/Users/ann/Teams Chat" is refused.
		if (parts.length < 3 || !"Office 365".equals(parts[0]) || !"Users".equals(parts[1])
			|| parts.length > 3 && !"Outlook".equals(parts[3]) && !"OneDrive".equals(parts[3]))
		{
			throw new BackupException(MessageFormat.format(Messages.get("OFFICE365_SOURCE_NOT_SUPPORTED"), path));
		}
		return parts;
	}

	/**
	 * The access token of the set's tenant app, from its refresh token.
	 */
	public static String getAccessToken(com.ixdaria.obx.cxp.cloud.BackupSet set) throws Exception
	{
		return TokenManager.create(null, new CloudSession("Office 365", null, set.getAppSettings().getProperty("clientId", ""),
				set.getAppSettings().getProperty("refreshToken", ""))).getAccessToken();
	}

	/**
	 * The user's mailbox as paths: Mail, Calendar, Contact and Task, each with its folders.
	 */
	static OutlookManager openMailbox(String token, String upn, File tempDir, FileEventListener listener)
	{
		CloudConfig config = new CloudConfig();
		config.setTempPath(tempDir.getPath());
		config.setBasicMode(true);
		config.setDirectMode(true);
		// Direct download is on here but not in the business mailbox. backupOutlookFolder's
		// supportsDirectDownload check decides whether a message is read by itself or in a batch.
		config.setDirectDownload(true);
		config.setNativeTaskMode(true);
		config.setFileMode(true);
		// calendar, contacts and tasks are backed up from their own areas, not again under Mail
		config.setMailOnly(true);
		return new OutlookManager(config, new AuthContext(token), tempDir, listener, new Executor(2, 1000), null, false, upn);
	}

	/**
	 * The set is of a business (work or school) account (setting accountType=business): its
	 * messages are exported, in batches, in the service's export form, and restored through an
	 * import session; a personal account's are read and written one by one as MIME.
	 */
	static boolean isBusiness(com.ixdaria.obx.cxp.cloud.BackupSet set)
	{
		// Compared case-insensitively. Any other or missing accountType counts as personal.
		return "business".equalsIgnoreCase(set.getAppSettings().getProperty("accountType"));
	}

	/**
	 * A business account's mailbox, for its messages: exported in batches (no direct download),
	 * written through an import session.
	 */
	static OutlookManager openBusinessMailbox(String token, String upn, File tempDir, FileEventListener listener)
	{
		CloudConfig config = new CloudConfig();
		config.setTempPath(tempDir.getPath());
		config.setMailOnly(true);
		return new OutlookManager(config, new AuthContext(token), tempDir, listener, new Executor(2, 1000), null, false, upn);
	}

	/**
	 * The files of the user's OneDrive.
	 */
	static FileSystemClient openDrive(String token, String upn)
	{
		return new OneDriveBaseTask()
		{
			{
				// Set up in the instance initializer, so the task is ready when
				// getFileSystemClient is called.
				credentials = new Credentials(token);
				graphContext = new GraphContext(token);
				initialize();
			}

			@Override
			protected String getServiceName()
			{
				return "OneDrive";
			}

			@Override
			protected String getUserSegment()
			{
				return upn;
			}
		}.getFileSystemClient();
	}

	/**
	 * Stores the folder's items and walks its sub-folders. A message is read by itself (it is
	 * kept as its MIME content), or, for a business account, exported in batches (kept in the
	 * service's export form); events, contacts and tasks are read in batches.
	 */
	private void backupOutlookFolder(OutlookManager areas, OutlookManager mail, String root, String folder) throws Exception
	{
		// the Mail area through the messages' manager (a business account's exports them)
		OutlookManager mailbox = folder.equals("Mail") || folder.startsWith("Mail/") ? mail : areas;
		// batch, paths and times run in step at the same index, and places maps an item id to that
		// index.
		List batch = new ArrayList();
		List paths = new ArrayList();
		List times = new ArrayList();
		Map places = new HashMap();
		// The listing is closed in the finally block, even when a stop or an error leaves it
		// unread.
		ListRequest r = mailbox.list(folder, false, false, false, false, false, null, false, "", null);
		try
		{
			while (r.hasNext() && !isStopRequested())
			{
				ItemInfo e = (ItemInfo) r.next();
				// Paths are relative to the area root. At the top level, with folder "", a listed
				// "Mail" stays "Mail"; below it, "Mail" plus "Inbox" gives "Mail/Inbox".
				String path = folder.isEmpty() ? e.getPath() : folder + "/" + e.getPath();
				if (!isSelected(root + path))
				{
					continue;
				}
				if (e.getType().isDirectory())
				{
					backupOutlookFolder(areas, mail, root, path);
				}
				else if (path.startsWith("Mail/") && mailbox.getConfig().supportsDirectDownload())
				{
					// A message the manager can download directly is stored by itself, not
					// batched.
					store(root + path, mailbox.getInputStream(folder, e.getPath()), e.getModified());
				}
				else
				{
					// a batch entry names the item's folder within its area (a task's list)
					OutlookItem item = new OutlookItem(folder.substring(folder.indexOf('/') + 1));
					item.setEntryIdProperty(new PropertyValue(e.getId()));
					places.put(e.getId(), Integer.valueOf(batch.size()));
					batch.add(item);
					paths.add(path);
					times.add(Long.valueOf(e.getModified()));
					if (batch.size() == BATCH_SIZE)
					{
						storeBatch(mailbox, root, batch, paths, times, places);
					}
				}
			}
		}
		finally
		{
			r.close();
		}
		// Stores the remainder after the listing is closed.
		if (!batch.isEmpty())
		{
			storeBatch(mailbox, root, batch, paths, times, places);
		}
	}

	/**
	 * Reads the items in one batch (each answer names the item by its id: places gives its place
	 * in the batch) and stores them; an item gone since it was listed is left out. The items the
	 * service answers to try again (throttled, or left unanswered) are asked for again in a batch
	 * of their own after a pause, as BatchRetryBackup does, until the retries run out.
	 */
	private void storeBatch(OutlookManager mailbox, String root, List batch, List paths, List times, Map places) throws Exception
	{
		// The retry count and longest pause come from CloudManager; the pause limit is given in
		// minutes and turned into milliseconds.
		RetryTimer timer = new RetryTimer(RetryTimer.DEFAULT_MODE, 2, com.ixdaria.restore.CloudManager.retryCount, com.ixdaria.restore.CloudManager.upperSleepLimit * 60 * 1000L);
		for (List ask = batch; !ask.isEmpty();)
		{
			// Every item of a batch comes from one listing, so the first path names the folder for
			// all of them, on a retry as well.
			BatchResponseReader reader = mailbox.getExportItems((String) paths.get(0), ask);
			List again = new ArrayList();
			for (OutlookItem got; (got = reader.takeNext()) != null;)
			{
				if (got.getResult() == ItemResult.SKIP)
				{
					continue;
				}
				// Any other result, or a retry once the retries have run out, fails the whole job.
				if (got.getResult() != ItemResult.SUCCESS && (got.getResult() != ItemResult.RETRY || timer.isMaxReached()))
				{
					throw new BackupException(got.getMessage());
				}
				// The answer names the item by its id, and places gives its index, so the order of
				// the answers does not matter.
				int i = ((Integer) places.get(got.getBatchId().getValue())).intValue();
				if (got.getResult() == ItemResult.RETRY)
				{
					// Retried items are taken from the original batch by that index, so places
					// stays valid across rounds.
					again.add(batch.get(i));
					continue;
				}
				store(root + paths.get(i), got.getInputStream(progress, null, null), ((Long) times.get(i)).longValue());
			}
			if (!again.isEmpty())
			{
				// Pauses only when something is asked again. The loop ends after a round that asks
				// for nothing more.
				timer.sleep(this);
			}
			ask = again;
		}
		// Cleared so the caller can fill the lists again for its next batch.
		batch.clear();
		paths.clear();
		times.clear();
		places.clear();
	}

	/**
	 * Walks a OneDrive folder and stores each selected file unless DriveItemEquality finds it
	 * unchanged since the last job, whose copy is then carried.
	 */
	private void backupDriveFolder(FileSystemClient drive, String root, String folder) throws Exception
	{
		for (Iterator it = drive.list(folder).iterator(); it.hasNext() && !isStopRequested();)
		{
			ItemEntry e = (ItemEntry) it.next();
			if (!isSelected(root + e.getPath()))
			{
				continue;
			}
			if (e.isFolder())
			{
				backupDriveFolder(drive, root, e.getPath());
			}
			else if (!isUnchanged(root + e.getPath(), e.getItem(), new DriveItemEquality()))
			{
				// Only a new or changed file is read from the drive.
				store(root + e.getPath(), drive.open(e.getPath()), e.getItem().getModifiedDateTime());
			}
		}
	}
}
