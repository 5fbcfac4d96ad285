package com.ixdaria.backup;

import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.obx.core.backup.file.BackupException;
import com.ixdaria.obx.core.backup.file.BackupFileFilter;
import com.ixdaria.obx.core.backup.file.BackupFileManager;
import com.ixdaria.obx.core.backup.file.CloudFileBackupEngine;
import com.ixdaria.obx.core.backup.file.FileUploadException;
import com.ixdaria.obx.core.backup.hotUpload.FileHotUploadTask;
import com.ixdaria.obx.core.backup.hotUpload.HotUploadTask;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.sharepoint.BackupOptions;
import com.ixdaria.office365.GraphExecutor;
import com.ixdaria.office365.GraphService;
import com.ixdaria.outlook.CloudConfig;
import com.ixdaria.outlook.ExchangeOnlineManager;
import com.ixdaria.sharepoint.BackupSharePointSiteCmd;
import com.ixdaria.sharepoint.BackupTeamsCmd;
import com.ixdaria.sharepoint.FileStateHandler;
import com.ixdaria.sharepoint.GraphCloudService;
import com.ixdaria.sharepoint.JobInfo;
import com.ixdaria.sharepoint.Office365Options;
import com.ixdaria.sharepoint.PathUtils;
import com.ixdaria.sharepoint.ProxyConfig;
import com.ixdaria.sharepoint.ResourceCloser;
import com.ixdaria.sharepoint.SelectionManager;
import com.ixdaria.sharepoint.ServiceContext;
import com.ixdaria.sharepoint.SharePointManager;
import com.ixdaria.sharepoint.SharePointRestClient;
import com.ixdaria.sharepoint.SharePointService;
import com.ixdaria.sharepoint.SourceMonitor;
import com.ixdaria.sharepoint.TeamsManager;

import java.io.File;
import java.io.PrintStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The backup command of a Microsoft 365 set ("Office 365 Exchange Online") of sites and teams: each site collection the
 * set selects (a source is a site's server-relative path, "/sites/team", a list of it,
 * "/sites/team/{L}Tasks", or a workflow definition of it, "/sites/team/{W}Approval") is backed up by BackupSharePointSiteCmd through the
 * SharePoint service of the tenant (application setting rootUrl, e.g.
 * https://contoso.sharepoint.com; the setting com.ixdaria.office365.graph.endpoint replaces its
 * scheme and host), as a backup job named by its start time: each list's and item's metadata is
 * stored under its path of the backed-up layout ("/sites/team/{L}Tasks/{MF}Tasks/{M}Tasks",
 * "/sites/team/{L}Tasks/{LI}1/{MF}1/{M}1"; a workflow definition's at "/sites/team/{W}Approval/{MF}Approval/{M}Approval").
 * The access token comes from the set's tenant app
 * (clientId, refreshToken) as for the Microsoft 365 set. A team ("Office 365/Teams/&lt;team id&gt;", or a
 * channel of it, ".../&lt;channel&gt;") is backed up by BackupTeamsCmd through Microsoft Graph:
 * each channel's properties and messages as JSON under "&lt;team&gt;/&lt;channel&gt;/". A user's personal
 * site ("Office 365/Users/&lt;user&gt;/Personal Site") is the site at the address the ExchangeOnlineManager tree finds for
 * it (the user's drive's, less its library), on its own host, backed up as any site under its path
 * ("/personal/..."). A team's group site ("Office 365/Groups/&lt;team id&gt;/Group Site") is its group's root site with its
 * private channels' sites, found over Graph as BackupOffice365Cmd finds them (Office365Users), each backed up as any
 * site under its path; so are its private channels' sites ("Office 365/Groups/&lt;team id&gt;/Private Channel Sites[/&lt;channel id&gt;]"). The user must have the set's module.
 */
public class SharePointBackupCommand extends StandardBackupCommand
{
	/** The folder of the teams: a source "Office 365/Teams/&lt;team id&gt;[/&lt;channel&gt;]" is backed up by BackupTeamsCmd. */
	static final String TEAMS = "Office 365/Teams/";

	/** A user's personal site: "Office 365/Users/&lt;user&gt;/Personal Site". */
	static boolean isPersonalSitePath(String path)
	{
		String[] p = path.split("/");
		// For example, "Office 365/Users/<user>/Personal Site" splits into 4 parts. Anything
		// deeper or shallower under the user is not a personal site.
		return path.startsWith(Office365BackupCommand.USERS + "/") && p.length == 4 && "Personal Site".equals(p[3]);
	}

	/** A team's group site: "Office 365/Groups/&lt;team id&gt;/Group Site". */
	static boolean isGroupSitePath(String path)
	{
		String[] p = path.split("/");
		return path.startsWith(Office365BackupCommand.TEAM_GROUPS) && p.length == 4 && "Group Site".equals(p[3]);
	}

	/**
	 * A Microsoft 365 set that selects only SharePoint sites and teams, none of the users' mailboxes
	 * and drives ("Office 365/Users..."), groups' mailboxes or public folders, is backed up by this command.
	 */
	public static boolean isSiteOrTeamsSet(com.ixdaria.obx.cxp.cloud.BackupSet set)
	{
		for (Object source : set.getSelectedSourceList())
		{
			// && binds tighter than ||. The set is refused if any source is under USERS but is not
			// a personal site, or is a tree path that is neither a group site nor a private
			// channel site.
			if (((String) source).startsWith(Office365BackupCommand.USERS) && !isPersonalSitePath((String) source) || Office365BackupCommand.isTreePath((String) source) && !isGroupSitePath((String) source) && !isPrivateChannelSitePath((String) source))
			{
				return false;
			}
		}
		// A set with no sources is not handled by this command.
		return !set.getSelectedSourceList().isEmpty();
	}

	public SharePointBackupCommand(BackupSet set, String owner, String backupType, BackupSetListener listener, String trigger, BackupTaskFactory factory, AbstractDestination destination)
	{
		super(set, owner, backupType, listener, trigger, factory, destination);
	}

	@Override
	protected void execute() throws Exception
	{
		// The module is checked before any token or network work.
		checkModules("BS_SHAREPOINT_MODULE_NOT_ENABLED", backupSet.getType());
		nameJob();
		File work = new File(backupSet.getWorkingDir(), backupSet.getID());
		String token = Office365BackupCommand.getAccessToken(backupSet);
		// This tenant-wide manager serves every site that has no host of its own in roots.
		SharePointManager manager = siteManager(token, work, getRootUrl(backupSet));
		Map<String, Set> sites = new LinkedHashMap<String, Set>();
		Map<String, Set> teams = new LinkedHashMap<String, Set>();
		// the host of each personal site
		Map<String, String> roots = new LinkedHashMap<String, String>();
		// the sources, a personal site by its site's path (a site's command backs up the set's sources below its site)
		List selected = new ArrayList();
		for (Object source : backupSet.getSelectedSourceList())
		{
			// The normalized path is used only for matching. The selected list keeps the source as
			// written unless it is replaced below.
			String path = PathUtils.normalize((String) source);
			selected.add(source);
			if (isPersonalSitePath(path))
			{
				URI site = findPersonalSite(backupSet, token, work, path);
				roots.put(site.getRawPath(), getHostUrl(site));
				sites.computeIfAbsent(site.getRawPath(), k -> new LinkedHashSet()).add(site.getRawPath());
				// This replaces the source just added with its site's path, the form the site
				// command matches against.
				selected.set(selected.size() - 1, site.getRawPath());
			}
			else if (isGroupSitePath(path) || isPrivateChannelSitePath(path))
			{
				// The group path itself is dropped. If no site is found for it, nothing is
				// selected in its place.
				selected.remove(selected.size() - 1);
				for (String url : findGroupSites(taskFactory, backupSet, destination, work, path))
				{
					URI site = new URI(url);
					roots.put(site.getRawPath(), getHostUrl(site));
					sites.computeIfAbsent(site.getRawPath(), k -> new LinkedHashSet()).add(site.getRawPath());
					selected.add(site.getRawPath());
				}
			}
			else if ((path + "/").startsWith(TEAMS))
			{
				// The split limit of 4 keeps a channel name containing "/" whole in parts[3].
				// parts[2] is the team id, and a bare "Office 365/Teams" is refused.
				String[] parts = path.split("/", 4);
				if (parts.length < 3 || parts[2].isEmpty())
				{
					throw new BackupException(java.text.MessageFormat.format(Messages.get("TEAMS_SOURCE_NOT_SUPPORTED"), path));
				}
				// All of a team's sources are grouped under one key, so each team gets a single
				// BackupTeamsCmd.
				teams.computeIfAbsent(TEAMS + parts[2], k -> new LinkedHashSet()).add(path);
			}
			else
			{
				// Plain sources are grouped by the manager's site key, so each site collection is
				// backed up once with all its selected paths.
				sites.computeIfAbsent(manager.toSiteKey(path), k -> new LinkedHashSet()).add(path);
			}
		}
		// A logged error goes into the command's result as well as to the listener.
		com.ixdaria.event.Logger logger = newLogger(statusListener, backupSet.getID(), message -> {
			backupResult.addError(message);
			if (statusListener != null)
			{
				statusListener.onError(backupSet.getID(), message);
			}
		});
		// The set's sources are replaced before the site commands run, since they read the sources
		// below their site from the set.
		backupSet.setSelectedSourceList(selected);
		JobInfo job = new JobInfo(taskFactory.userProfile.getUserHome(), Locale.getDefault());
		// The LinkedHashMap keeps sites in the order their sources were listed.
		for (Map.Entry<String, Set> site : sites.entrySet())
		{
			// Sites with their own host (personal, group and channel sites) get a manager for that
			// host; all others use the tenant manager.
			backupSite(job, backupSet, logger, owner, destination,
					roots.containsKey(site.getKey()) ? siteManager(token, work, roots.get(site.getKey())) : manager,
					site.getValue(), site.getKey(), work, null, null);
		}
		TeamsManager teamsManager = new TeamsManager(new GraphService(new CloudConfig().getApiBaseUrl(), token, new GraphExecutor(2, 1000)),
				new GraphCloudService(new ServiceContext(2, 1000), new Office365Options(backupSet.getAppSettings()), false, message -> {}, true, false));
		for (Map.Entry<String, Set> team : teams.entrySet())
		{
			// All teams share the job name and the job's spool folder with the site commands.
			new BackupTeamsCmd(job, backupSet, backupSet.getBackupJobName(), "BACKUP", logger, owner, new BackupOptions(), destination, teamsManager, team.getValue(),
					team.getKey(), new BackupFileManager(new File(work, backupSet.getBackupJobName() + "/spool")), new BackupFileFilter(), new ResourceCloser(),
					new SourceMonitor(), new FileStateHandler()).execute();
		}
	}

	/** The logger of the site and team commands: its messages go to the set's listener, its errors to the handler. */
	static com.ixdaria.event.Logger newLogger(BackupSetListener listener, String setId, java.util.function.Consumer<String> errors)
	{
		return new com.ixdaria.event.Logger(null, new PrintStream(System.out))
		{
			@Override
			public void log(String message)
			{
				// Plain log messages are treated as info. With no listener, they are dropped.
				info(message);
			}

			@Override
			public void info(String message)
			{
				if (listener != null)
				{
					listener.onInfo(setId, message);
				}
			}

			@Override
			public void error(String message)
			{
				// Errors go only to the handler, which decides whether the listener hears about
				// them.
				errors.accept(message);
			}
		};
	}

	/**
	 * Backs the site's sources up through BackupSharePointSiteCmd, in the set's job; given an engine and its run, into
	 * that running job (its command commits it).
	 */
	static void backupSite(JobInfo job, com.ixdaria.obx.cxp.cloud.BackupSet set, com.ixdaria.event.Logger logger, String owner, AbstractDestination destination,
			SharePointManager manager, Set keys, String site, File work, CloudFileBackupEngine engine, BackupRunInfo run)
	{
		new BackupSharePointSiteCmd(job, set, set.getBackupJobName(), "BACKUP", logger, owner, new BackupOptions(), destination, manager, keys, site, site,
				new BackupFileManager(new File(work, set.getBackupJobName() + "/spool")), new SelectionManager(), new BackupFileFilter(), new ResourceCloser(),
				new SourceMonitor(), new FileStateHandler())
		{
			@Override
			protected HotUploadTask createHotUpload() throws FileUploadException
			{
				// Without an engine, the site command uploads on its own. With one, its files go
				// into that engine's running job, which the caller commits.
				return engine == null ? super.createHotUpload() : new FileHotUploadTask(getFileManager(), engine, run);
			}
		}.execute();
	}

	/** The SharePoint service of the sites at the address (the tenant's, or a site's own host), signed in with the token. */
	static SharePointManager siteManager(String token, File work, String url)
	{
		return new SharePointManager(new SharePointService(new SharePointRestClient(token, work), new ProxyConfig(3, 1000), url));
	}

	/** A team's private channels' sites, or one of them: "Office 365/Groups/&lt;team id&gt;/Private Channel Sites[/&lt;channel id&gt;]". */
	static boolean isPrivateChannelSitePath(String path)
	{
		String[] p = path.split("/");
		return path.startsWith(Office365BackupCommand.TEAM_GROUPS) && (p.length == 4 || p.length == 5) && "Private Channel Sites".equals(p[3]);
	}

	/**
	 * The sites of a team's group site path (its group's root site and its private channels' sites), of its private channels'
	 * sites' path or of one private channel's site path, found over Graph as BackupOffice365Cmd finds them (Office365Users).
	 */
	static List<String> findGroupSites(AbstractTaskFactory factory, com.ixdaria.obx.cxp.cloud.BackupSet set, AbstractDestination destination, File work, String path)
			throws Exception
	{
		com.ixdaria.restore.Office365Users groups = new com.ixdaria.restore.Office365Users(new com.ixdaria.restore.CloudConnector(factory.userProfile,
				Locale.getDefault()), set, destination, work.getPath());
		String[] p = path.split("/");
		// The group key is the first three parts, "Office 365/Groups/<team id>".
		String group = p[0] + "/" + p[1] + "/" + p[2];
		List<String> urls = new ArrayList<String>();
		if (isPrivateChannelSitePath(path))
		{
			Map<String, String> channels = groups.getPrivateChannelSites(group);
			// Four parts mean all private channels. Five parts select one channel by id, and an
			// unknown id yields an empty list.
			if (p.length == 4)
			{
				urls.addAll(channels.values());
			}
			else if (channels.get(p[4]) != null)
			{
				urls.add(channels.get(p[4]));
			}
			return urls;
		}
		String root = groups.resolveGroupSite(group);
		// When no root site is found, the private channels are not looked up either, and the list
		// is empty.
		if (root != null)
		{
			urls.add(root);
			urls.addAll(groups.getPrivateChannelSites(group).values());
		}
		return urls;
	}

	/** The address of the user's personal site that the path names, found through the ExchangeOnlineManager tree. */
	static URI findPersonalSite(com.ixdaria.obx.cxp.cloud.BackupSet set, String token, File work, String path) throws Exception
	{
		ExchangeOnlineManager tree = Office365BackupCommand.openTree(set, token, work);
		try
		{
			return new URI(tree.getPersonalSiteUrl(path.split("/")[2]));
		}
		finally
		{
			// The tree is shut down even when the lookup fails.
			tree.shutdown();
		}
	}

	/** The scheme and host of a site (of a personal site: its own host); the endpoint setting replaces them. */
	static String getHostUrl(URI site)
	{
		String endpoint = System.getProperty(com.ixdaria.office365.GraphRequest.ENDPOINT_PROPERTY);
		return endpoint != null ? endpoint : site.getScheme() + "://" + site.getRawAuthority();
	}

	/** The tenant's address; the endpoint setting replaces its scheme and host. */
	static String getRootUrl(com.ixdaria.obx.cxp.cloud.BackupSet set) throws Exception
	{
		String root = set.getAppSettings().getProperty("rootUrl", "");
		String endpoint = System.getProperty(com.ixdaria.office365.GraphRequest.ENDPOINT_PROPERTY);
		if (endpoint == null)
		{
			return root;
		}
		String path = new URI(root).getRawPath();
		return endpoint + (path == null ? "" : path);
	}
}
