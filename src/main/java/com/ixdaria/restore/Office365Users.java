package com.ixdaria.restore;

import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Microsoft 365 source of a set, as the backup manager of its destination: the users the set
 * selects in the tree "Office 365/Users/&lt;user&gt;[/Outlook|/OneDrive|/Personal Site|/Teams
 * Chat...]", the groups "Office 365/Groups/&lt;group id&gt;[/Outlook|/Group Site]" and the public
 * folders "Office 365/Public Folders/...". As the source of a backup command (BackupOffice365Cmd) its
 * users and groups are those of the set's account (the user handler's); the set's sources are
 * backed up in one job (no break-down: this build's file engine keeps one job per backup), the
 * users' mail and OneDrive read directly (no site targets), site collections by the SharePoint
 * set command (no site source here) and public folders in that job (no public folder source).
 */
public class Office365Users extends com.ixdaria.backup.BackupManager
{
    static final String USERS = "Office 365/Users/";
    static final String GROUPS = "Office 365/Groups/";
    static final String PUBLIC_FOLDERS = "Office 365/Public Folders";

    private BackupSourceHandler userHandler;

    public Office365Users(AbstractDestination destination, String workingDir, String backupSetId)
    {
        super(destination, workingDir, backupSetId);
    }

    /** The source of a backup command of the set: its account is the set's, trial or not as the user's. */
    public Office365Users(CloudConnector connector, BackupSet set, AbstractDestination destination, String tempDir)
    {
        this(destination, set.getWorkingDir(), set.getID());
        Office365Config config = new Office365Config();
        config.setName("Office 365");
        config.setBackupSet(set);
        config.setTrial(connector.getUser() != null && connector.getUser().isTrial());
        File workDir = new File(tempDir);
        workDir.mkdirs();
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

    /** No public folder source: the public folders selected are read in the backup's one job. */
    public PublicFolderSource getPublicFolderSource()
    {
        return null;
    }

    public boolean isSiteCollectionsEnabled()
    {
        return getSiteSource() != null;
    }

    /** None: the set's sources are backed up in one job. */
    public LinkedHashMap getBreakDownSources(BackupSet set)
    {
        return null;
    }

    /** Drops the sources the account does not have (none when there is no break-down). */
    public void filterBreakDownSources(LinkedHashMap sources)
    {
        if (sources == null)
            return;
        for (Iterator it = sources.keySet().iterator(); it.hasNext();)
        {
            String key = (String) it.next();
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
            if (path.parts.length < 3)
                return true;
            if (!userHandler.isListed(key, true))
                throw new UserNotFoundException("User \"" + path.parts[2] + "\" is not found");
            return true;
        }
        String parent = com.ixdaria.afc.util.FileOps.getParent(key);
        for (Iterator it = userHandler.listItems(parent, ""); it.hasNext();)
        {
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
        if (path.parts.length < 3)
        {
            result.setAccessible(true);
            return result;
        }
        try
        {
            result.setAccessible(userHandler.isListed(key, true));
            if (!result.accessible)
                result.getErrors().put(key, new MailboxNotFoundException("Mailbox of \"" + path.parts[2] + "\" is not found"));
            result.hasDriveAccess = result.accessible && userHandler.getAccount().graph().findUserDrive(path.parts[2]) != null;
        }
        catch (CloudRemoteException e)
        {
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

    /** The target a user's OneDrive is read from: none, it is read directly (see the class). */
    public String getOneDrivePath(String path)
    {
        return null;
    }

    public String getPersonalSitePath(String path)
    {
        return null;
    }

    public String resolvePersonalSite(String path, boolean withSeparator) throws CloudException2
    {
        return null;
    }

    public String resolveGroupSite(String groupPath) throws CloudException2
    {
        return null;
    }

    public Map<String, String> getPrivateChannelSites(String groupPath) throws CloudException2
    {
        return Collections.emptyMap();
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
            throw new ServiceException(e.getMessage(), e, -1, null, null, false, null, null);
        }
    }

    private static String[] parts(String path)
    {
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
        return path.startsWith(PUBLIC_FOLDERS + "/");
    }

    public static String toOneDriveUserPath(String path)
    {
        String[] p = parts(path);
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
            String path = String.valueOf(it.next());
            if (path.startsWith(USERS) && path.length() > USERS.length())
            {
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
