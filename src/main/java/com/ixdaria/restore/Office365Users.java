package com.ixdaria.restore;

import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Microsoft 365 source of a set, as the backup manager of its destination: the users the set
 * selects in the tree "Office 365/Users/&lt;user&gt;[/Outlook|/OneDrive|/Outlook (Archive)|/Teams
 * Chat...]", the groups "Office 365/Groups/&lt;group id&gt;[/Outlook]" and the public folders
 * "Office 365/Public Folders/...". As the source of a backup command (BackupOffice365Cmd) its
 * users and groups are those of the set's account (the user handler's), and the set's sources are
 * broken down into a job per user or group and one of the public folders (getBreakDownSources):
 * every user ("Office 365/Users") stands for each user of the account, a user group
 * ("Office 365/Users (Group)/&lt;group&gt;") for its users, nested groups' too ("Office 365/Users (Group)": every
 * group's), the groups' folder and the public folders' top for each group and top public folder the tree
 * lists. A user's OneDrive is read directly
 * at its own path (its target), a personal site is not backed up in a mailbox set (a sites set
 * backs it up) and site collections are backed up by the SharePoint set command (no site source).
 */
public class Office365Users extends com.ixdaria.backup.BackupManager
{
    /**
     * USERS, GROUPS and USER_GROUPS end with "/", so a folder itself matches when path + "/"
     * equals one of them. PUBLIC_FOLDERS has no slash and is compared as is. "Office 365/Users
     * (Group)/" does not start with USERS, so those branches never overlap.
     */
    static final String USERS = "Office 365/Users/";
    static final String GROUPS = "Office 365/Groups/";
    static final String PUBLIC_FOLDERS = "Office 365/Public Folders";
    static final String USER_GROUPS = "Office 365/Users (Group)/";

    /**
     * userHandler and set are assigned only by the four-argument constructor; with the
     * three-argument one they stay null.
     */
    private BackupSourceHandler userHandler;
    private PublicFolderSource publicFolderSource;
    private BackupSet set;

    public Office365Users(AbstractDestination destination, String workingDir, String backupSetId)
    {
        super(destination, workingDir, backupSetId);
    }

    /** The source of a backup command of the set: its account is the set's, trial or not as the user's. */
    public Office365Users(CloudConnector connector, BackupSet set, AbstractDestination destination, String tempDir)
    {
        this(destination, set.getWorkingDir(), set.getID());
        this.set = set;
        Office365Config config = new Office365Config();
        config.setName("Office 365");
        config.setBackupSet(set);
        // A connector with no user counts as not trial.
        config.setTrial(connector.getUser() != null && connector.getUser().isTrial());
        File workDir = new File(tempDir);
        // The result of mkdirs is ignored, so an existing directory is accepted.
        workDir.mkdirs();
        // The account manager and the handler share the temp dir.
        userHandler = new BackupSourceHandler(set, (Office365Account) CloudManager.createManager(config, workDir, CloudManager.newConcurrencyManager(),
            new CloudLogger(), null, null, null, true, true, false, true), workDir);
    }

    public BackupSourceHandler getUserHandler()
    {
        return userHandler;
    }

    /** No site source: site collections are backed up by the SharePoint set command. */
    public OfficeSourceConfig getSiteSource()
    {
        return null;
    }

    /** The public folders of the account, read through the tree of the user handler. */
    public synchronized PublicFolderSource getPublicFolderSource()
    {
        // Built once, on the first call. The method is synchronized so that concurrent callers get
        // the same instance.
        if (publicFolderSource == null)
        {
            // One selector serves for the life of this source and is returned on every call.
            final FolderSelector selector = new FolderSelector();
            // Every lookup goes to the user handler, so public folders are read from the same tree
            // as the users.
            publicFolderSource = new PublicFolderSource(set, userHandler.getAccount())
            {
                public FolderSelector getFolderSelector()
                {
                    return selector;
                }

                public AbstractDestination getDestination(BackupSet bset)
                {
                    return userHandler.getDestination(bset);
                }

                public CloudFileElement getFileInfo(String obPath) throws CacheException
                {
                    return userHandler.getFileInfo(obPath);
                }

                public Iterator listFiles(String startPath, String pathToken) throws CloudException2
                {
                    return userHandler.listFiles(startPath, pathToken);
                }

                public Iterator listFilesRecursive(String startPath, String pathToken, boolean stopAtFile) throws CloudException2
                {
                    return userHandler.listFilesRecursive(startPath, pathToken, stopAtFile);
                }
            };
        }
        return publicFolderSource;
    }

    public boolean isSiteCollectionsEnabled()
    {
        // Always false here, because getSiteSource returns null.
        return getSiteSource() != null;
    }

    /**
     * The set's sources by the job that backs them up (a user's or a group's path, or a public
     * folder), each with the sources of the job; null when nothing is selected (the set is read in
     * one job). A user path that the source revision put in place of the user's OneDrive folders
     * (it stands beside the folders, their target) only names the job, which reads the paths below it.
     */
    public LinkedHashMap getBreakDownSources(BackupSet set) throws CloudException2
    {
        // Insertion order keeps the jobs in the order of the set's selection.
        LinkedHashMap sources = new LinkedHashMap();
        for (Iterator it = set.getSelectedSourceList().iterator(); it.hasNext();)
        {
            String path = (String) it.next();
            // One trailing slash is dropped: "Office 365/Users/" becomes "Office 365/Users".
            path = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
            // For the users' folder itself, each account user gets a job named USERS + getName(),
            // with that path as its only path. For example, user "ann" gives the job "Office
            // 365/Users/ann".
            if (USERS.equals(path + "/"))
            {
                for (Iterator users = userHandler.getAccount().getUsers().iterator(); users.hasNext();)
                    add(sources, USERS + ((Office365User) users.next()).getName());
            }
            else if ((path + "/").startsWith(USER_GROUPS))
            {
                // a user group's members (every group's, the groups' folder selected)
                for (Iterator users = listMembers(USER_GROUPS.equals(path + "/") ? null : path.substring(USER_GROUPS.length())).iterator(); users.hasNext();)
                    add(sources, USERS + users.next());
            }
            else if (GROUPS.equals(path + "/") || PUBLIC_FOLDERS.equals(path))
            {
                // the groups (their mailboxes) or the public folders selected whole: a job of each the tree lists
                for (Iterator items = userHandler.listFiles(path, ""); items.hasNext();)
                {
                    String item = ((CloudFileElement) items.next()).getPath();
                    // Only listed items that the set selects become jobs, each with itself as its
                    // path.
                    if (set.isSelected(item))
                        add(sources, item, item);
                }
            }
            else if (path.startsWith(USERS) || path.startsWith(GROUPS))
            {
                // The job key is the first three parts, the user or group. For example, "Office
                // 365/Users/ann/Outlook" joins the job "Office 365/Users/ann". "Office 365" holds
                // no slash, so it is one part.
                String[] p = parts(path);
                add(sources, p[0] + "/" + p[1] + "/" + p[2], path);
            }
            else if (isPublicFolderSource(path))
            {
                // Each public folder below the root is its own job; the root itself is handled
                // above.
                add(sources, path, path);
            }
        }
        // A job with a OneDrive path below its user drops the user path itself. The key still
        // names the job, and the job reads only the paths below it.
        for (Iterator it = sources.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry job = (Map.Entry) it.next();
            List paths = (List) job.getValue();
            for (Iterator p = paths.iterator(); p.hasNext();)
            {
                // Example: the paths ["Office 365/Users/ann", "Office
                // 365/Users/ann/OneDrive/Docs"] become just the OneDrive path.
                if (((String) p.next()).startsWith(job.getKey() + "/OneDrive/"))
                {
                    // getKey() is an Object, so this is remove(Object): it drops the path equal to
                    // the key, not an index.
                    paths.remove(job.getKey());
                    // The break is needed because removing from paths while iterating p would make
                    // the next call to p.next() throw ConcurrentModificationException.
                    break;
                }
            }
        }
        // null, not an empty map, signals that there is no break-down.
        return sources.isEmpty() ? null : sources;
    }

    private static void add(LinkedHashMap sources, String user)
    {
        add(sources, user, user);
    }

    private static void add(LinkedHashMap sources, String job, String path)
    {
        // A job's paths keep first-seen order and hold no duplicates. The two-argument add names
        // the job after its path.
        List paths = (List) sources.computeIfAbsent(job, k -> new ArrayList());
        if (!paths.contains(path))
            paths.add(path);
    }

    /**
     * The users (UPN) of the group (its members, through nested groups too: Graph's transitive
     * members, listed with the account's groups); the group is named by its id or display name
     * (null: every group).
     */
    private List listMembers(String group) throws CloudException2
    {
        // A user in several matching groups appears once per group; add() later drops the repeats.
        List users = new ArrayList();
        try
        {
            for (com.ixdaria.office365.GraphObject g : userHandler.getAccount().graph().listAllGroupsWithTransitiveMembers())
            {
                // null matches every group. Otherwise a group matches by id or by displayName, so
                // every group sharing a display name matches.
                if (group == null || group.equals(g.getId()) || group.equals(g.getString("displayName")))
                {
                    for (com.ixdaria.office365.GraphObject member : g.getList("transitiveMembers"))
                    {
                        // Only members whose @odata.type is a user count; any other member type is
                        // skipped.
                        if ("#microsoft.graph.user".equals(member.getString("@odata.type")))
                            users.add(member.getString("userPrincipalName"));
                    }
                }
            }
        }
        catch (com.ixdaria.office365.ServiceException e)
        {
            // With group null, the message reads "null".
            throw new CloudException2("[Office365Users] Cannot list the members of group \"" + group + "\": " + e.getMessage(), e);
        }
        return users;
    }

    /** Drops the sources the account does not have (none when there is no break-down). */
    public void filterBreakDownSources(LinkedHashMap sources)
    {
        if (sources == null)
            return;
        // Removing through the iterator keeps the key-set iteration valid.
        for (Iterator it = sources.keySet().iterator(); it.hasNext();)
        {
            String key = (String) it.next();
            // Only user-level keys are checked against the account; group and public-folder jobs
            // are always kept.
            if (isUserPath(key) && !userHandler.isListed(key, true))
                it.remove();
        }
    }

    /** The set's selected sources (with the public folders only when asked). */
    public ArrayList listSelectedSources(BackupSet set, boolean withPublicFolders)
    {
        ArrayList list = new ArrayList();
        for (Iterator it = set.getSelectedSourceList().iterator(); it.hasNext();)
        {
            String path = (String) it.next();
            if (withPublicFolders || !isPublicFolderPath(path))
                list.add(path);
        }
        return list;
    }

    public List getSelectedItemFiles(BackupSet set)
    {
        return getItems(set);
    }

    /** Whether the source is there: a user of the account, or a tree folder listed under its parent. */
    public boolean exists(String key) throws UserNotFoundException, SiteNotFoundException, CloudRemoteException
    {
        SourcePath path = new SourcePath(key);
        if (key.startsWith(USERS) || USERS.equals(key + "/"))
        {
            // "Office 365/Users" has two parts, so the users' folder exists without a lookup.
            if (path.parts.length < 3)
                return true;
            // An unlisted user throws instead of returning false, so the caller learns which user
            // is missing.
            if (!userHandler.isListed(key, true))
                throw new UserNotFoundException("User \"" + path.parts[2] + "\" is not found");
            return true;
        }
        String parent = com.ixdaria.afc.util.FileOps.getParent(key);
        for (Iterator it = userHandler.listItems(parent, ""); it.hasNext();)
        {
            // The match is an exact string comparison against the listed paths.
            if (((CloudFileElement) it.next()).getPath().equals(key))
                return true;
        }
        return false;
    }

    /** What the account reaches of the user: the mailbox (a user of the account) and the drive. */
    public SourceAccessResult checkAccess(String key, BackupSet set) throws CloudRemoteException
    {
        SourceAccessResult result = new SourceAccessResult();
        SourcePath path = new SourcePath(key);
        // Anything above a user, or outside the users' folder, is reported accessible without a
        // call.
        if (path.parts.length < 3 || !key.startsWith(USERS))
        {
            // a group (its mailbox) is reached as exists() found it
            result.setAccessible(true);
            return result;
        }
        try
        {
            result.setAccessible(userHandler.isListed(key, true));
            if (!result.accessible)
                result.getErrors().put(key, new MailboxNotFoundException("Mailbox of \"" + path.parts[2] + "\" is not found"));
            // The drive is looked up only for a listed user; a null drive means no drive access.
            result.hasDriveAccess = result.accessible && userHandler.getAccount().graph().findUserDrive(path.parts[2]) != null;
        }
        catch (CloudRemoteException e)
        {
            // Remote failures propagate. Any other failure is recorded against the key, and the
            // result keeps whatever was set before it.
            throw e;
        }
        catch (Exception e)
        {
            result.getErrors().put(key, e);
        }
        return result;
    }

    /** No site is reached through this source (see getSiteSource). */
    public boolean canAccessSite(String key)
    {
        return false;
    }

    /** The target a user's OneDrive is read from: the drive itself, at its path in the tree. */
    public String getOneDrivePath(String path)
    {
        String[] p = parts(path);
        // Example: "Office 365/Users/ann/Outlook" gives "Office 365/Users/ann/OneDrive". Anything
        // not under a user gives null.
        return path.startsWith(USERS) && p.length >= 3 ? USERS + p[2] + "/OneDrive" : null;
    }

    /** None: a mailbox set backs up no personal site. */
    public String getPersonalSitePath(String path)
    {
        return null;
    }

    /**
     * The personal site of a user: none in a mailbox set (for the user's path); a personal site
     * selected in the set is refused, a sites set backs it up.
     */
    public String resolvePersonalSite(String path, boolean withSeparator) throws CloudException2
    {
        // A user's personal site throws here; group-site paths and all other paths return null.
        if (isUserSitePath(path))
            throw new CloudException2(java.text.MessageFormat.format(com.ixdaria.backup.Messages.get("OFFICE365_SOURCE_NOT_SUPPORTED"), path));
        return null;
    }

    /**
     * The site of the group ("Office 365/Groups/&lt;group id&gt;"): the address of its root site, read over Graph;
     * null when the group has none.
     */
    public String resolveGroupSite(String groupPath) throws CloudException2
    {
        try
        {
            // Part 2 of the path is the group id.
            return userHandler.getAccount().graph().getGroupRootSite(parts(groupPath)[2]).getString("webUrl");
        }
        catch (com.ixdaria.office365.ServiceException e)
        {
            // A 404 means the group has no root site, so null is returned rather than an error.
            if (e.getStatus() == 404)
                return null;
            throw new CloudException2("[Office365Users] Cannot read the site of group \"" + groupPath + "\": " + e.getMessage(), e);
        }
    }

    /**
     * The sites of the team's private channels by channel id: each private channel keeps its files in a site of its own,
     * the site of its files folder (read over Graph).
     */
    public Map<String, String> getPrivateChannelSites(String groupPath) throws CloudException2
    {
        // groupPath needs at least three parts, or this throws ArrayIndexOutOfBoundsException.
        String team = parts(groupPath)[2];
        Map<String, String> sites = new LinkedHashMap<String, String>();
        try
        {
            com.ixdaria.office365.GraphService graph = userHandler.getAccount().graph();
            // A null next fetches the first page; the loop follows next links until there are
            // none.
            String next = null;
            do
            {
                com.ixdaria.office365.GraphResult page = graph.listChannels(team, next);
                for (com.ixdaria.office365.GraphObject channel : page.getItems())
                {
                    // Any membershipType other than "private" is skipped.
                    if (!"private".equals(channel.getString("membershipType")))
                        continue;
                    org.json.JSONObject folder = graph.getChannelFilesFolder(team, channel.getId()).getJson();
                    // The site is found through the files folder's parentReference.siteId. A
                    // missing key throws JSONException and aborts the whole listing.
                    sites.put(channel.getId(), graph.getSite(folder.getJSONObject("parentReference").getString("siteId")).getString("webUrl"));
                }
                next = page.getNextLink();
            }
            while (next != null);
        }
        catch (com.ixdaria.office365.ServiceException | org.json.JSONException e)
        {
            throw new CloudException2("[Office365Users] Cannot read the private channels' sites of team \"" + groupPath + "\": " + e.getMessage(), e);
        }
        return sites;
    }

    /** The account's groups (Office365Group). */
    public Iterator listGroups() throws ServiceException
    {
        try
        {
            return userHandler.getAccount().getGroups().iterator();
        }
        catch (CloudException2 e)
        {
            // The CloudException2 is rethrown as a ServiceException carrying its message and
            // cause.
            throw new ServiceException(e.getMessage(), e, -1, null, null, false, null, null);
        }
    }

    private static String[] parts(String path)
    {
        // split drops trailing empty strings, so "Office 365/Users/ann/" has three parts, like
        // "Office 365/Users/ann".
        return path.split("/");
    }

    /** "Office 365/Users/&lt;user&gt;". */
    public static boolean isUserPath(String path)
    {
        return path.startsWith(USERS) && parts(path).length == 3;
    }

    /** A user's mailbox: the user, or its Outlook. */
    public static boolean isMailboxPath(String path)
    {
        String[] p = parts(path);
        // "Office 365/Users/ann" and ".../ann/Outlook/Inbox" count as mailboxes. ".../ann/Outlook
        // (Archive)" does not, because part 3 must be exactly "Outlook".
        return path.startsWith(USERS) && p.length >= 3 && (p.length == 3 || "Outlook".equals(p[3]));
    }

    public static boolean isOneDrivePath(String path)
    {
        String[] p = parts(path);
        return path.startsWith(USERS) && p.length >= 4 && "OneDrive".equals(p[3]);
    }

    public static boolean isPersonalSitePath(String path)
    {
        String[] p = parts(path);
        // && binds tighter than ||, so this means "Personal Site" under users, or "Group Site"
        // under groups.
        return p.length >= 4 && ("Personal Site".equals(p[3]) && path.startsWith(USERS) || "Group Site".equals(p[3]) && path.startsWith(GROUPS));
    }

    /** A user's own site (its personal site). */
    public static boolean isUserSitePath(String path)
    {
        return path.startsWith(USERS) && isPersonalSitePath(path);
    }

    /** Under a group (team). */
    public static boolean isTeamsPath(String path)
    {
        return path.startsWith(GROUPS);
    }

    /** "Office 365/Groups/&lt;group id&gt;". */
    public static boolean isGroupPath(String path)
    {
        return path.startsWith(GROUPS) && parts(path).length == 3;
    }

    public static boolean isPublicFolderPath(String path)
    {
        return path.equals(PUBLIC_FOLDERS) || path.startsWith(PUBLIC_FOLDERS + "/");
    }

    /** A public folder selected as a source (below the public folders' root). */
    public static boolean isPublicFolderSource(String path)
    {
        // Unlike isPublicFolderPath, this excludes the root itself.
        return path.startsWith(PUBLIC_FOLDERS + "/");
    }

    public static String toOneDriveUserPath(String path)
    {
        String[] p = parts(path);
        // The path needs at least three parts. Example: "Office 365/Users/ann/OneDrive/x" gives
        // "Office 365/Users/ann"; group paths work the same way.
        return p[0] + "/" + p[1] + "/" + p[2];
    }

    public static String toPersonalSiteUserPath(String path)
    {
        return toOneDriveUserPath(path);
    }

    /** One item per user the set selects (the user or anything below it), in the selection's order. */
    public List getItems(BackupSet set)
    {
        Set users = new LinkedHashSet();
        for (Iterator it = set.getSelectedSourceList().iterator(); it.hasNext();)
        {
            // String.valueOf turns a null entry into "null", which never starts with USERS.
            String path = String.valueOf(it.next());
            // The length check skips "Office 365/Users/" itself.
            if (path.startsWith(USERS) && path.length() > USERS.length())
            {
                // Example: "Office 365/Users/ann/OneDrive" gives "ann"; the set keeps each user
                // once.
                users.add(path.substring(USERS.length()).split("/")[0]);
            }
        }
        List items = new ArrayList();
        for (Iterator it = users.iterator(); it.hasNext();)
        {
            String user = (String) it.next();
            items.add(new Office365ItemFile(USERS + user, new FileItem(user, user, com.ixdaria.outlook.ItemType.USER, true, "", "", 0L)));
        }
        return items;
    }
}
