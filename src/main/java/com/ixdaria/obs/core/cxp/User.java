package com.ixdaria.obs.core.cxp;

import com.ixdaria.obs.core.ObsServer;

import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obx.cxp.obs.BackupSet;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * A backup user account as the server stores it.
 */
public class User implements Cloneable, Account
{
    public static final String STATUS_ENABLE = "ENABLE";

    public static final String STATUS_SUSPENDED = "SUSPENDED";

    private final String id;

    private final String name;

    private String pwd;

    private final String type;

    private final String status;

    private String alias;

    private String timezone = "";

    private String language = "";

    /** The contacts {name, email} set to replace the stored ones at write(); null: keep them. */
    private List<String[]> contactList;

    private final boolean locked;

    /**
     * A user of no stored account, for a subclass that stands in for one (e.g. the owner of a
     * backup set not yet created).
     */
    protected User()
    {
        // All fields are empty and the status is enabled. getOwner gives "", so the long login
        // name is "" too.
        this("", "", "", "", STATUS_ENABLE);
    }

    public User(String id, String name, String pwd, String type, String status)
    {
        this(id, name, pwd, type, status, "", false);
    }

    public User(String id, String name, String pwd, String type, String status, String alias, boolean locked)
    {
        this.id = id;
        this.name = name;
        this.pwd = pwd;
        this.type = type;
        this.status = status;
        this.alias = alias;
        this.locked = locked;
    }

    public String getID()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public String getPwd()
    {
        return pwd;
    }

    public String getType()
    {
        return type;
    }

    /**
     * The system user who owns this user; "" for the system admin, who owns the users added here.
     */
    public String getOwner()
    {
        return "";
    }

    /**
     * The login name qualified by its owner: "owner\name", or the name for the system admin's users.
     */
    public String getLongLoginName()
    {
        return getOwner().isEmpty() ? name : getOwner() + "\\" + name;
    }

    public String getAlias()
    {
        return alias;
    }

    public boolean isLocked()
    {
        return locked;
    }

    /**
     * The user's backup sets, as the client last reported them.
     */
    public List<BackupSet> getBackupSetList() throws SQLException
    {
        return ObsManager.getDbsManager().getBackupSets(name);
    }

    /**
     * The user's backup set with this ID; null when there is none.
     */
    public BackupSet getBackupSet(String id) throws SQLException
    {
        for (BackupSet set : getBackupSetList())
        {
            if (set.getID().equals(id))
            {
                // The settings are keyed by the long login name, while the set list is keyed by
                // the plain name.
                org.json.JSONObject settings = ObsManager.getDbsManager().getBackupSetSettings(getLongLoginName(), id);
                // With no stored settings, or no Destination array in them, the set gets an empty
                // destination list and never null.
                set.setDestinations((settings == null) ? new org.json.JSONArray() : settings.optJSONArray("Destination", new org.json.JSONArray()));
                return set;
            }
        }
        return null;
    }

    /**
     * The client the user backs up with ("ACB", "OBM"); null when none was given.
     */
    public String getClientType() throws SQLException
    {
        return ObsManager.getDbsManager().getUserClientType(name);
    }

    public String getStatus()
    {
        return status;
    }

    /**
     * The user's home folder: a folder of the user's name in the server's first user home.
     */
    public File getUserHome()
    {
        // Only the first configured user home is used. List.get(0) throws when the list is empty.
        return new File(ObsServer.getConfig().getUserHomes().get(0).getPath(), getName());
    }

    /** The user groups the user belongs to, as the server keeps them. */
    public com.ixdaria.obx.cxp.obs.GroupPolicySettings getGroupPolicySettings()
    {
        try
        {
            return new com.ixdaria.obx.cxp.obs.GroupPolicySettings(com.ixdaria.obs.core.ObsManager.getDbsManager().getUserGroupIDs(getName()));
        }
        catch (java.sql.SQLException e)
        {
            // A database error becomes unchecked here, so callers of this getter need not handle
            // SQLException.
            throw new RuntimeException("[User.getGroupPolicySettings] Failed to read the user groups of " + getName(), e);
        }
    }

    /** The path of the user's home folder. */
    public String getHomeDir()
    {
        return getUserHome().getPath();
    }

    public void setPassword(String pwd)
    {
        this.pwd = pwd;
    }

    public void setAlias(String alias)
    {
        this.alias = alias;
    }

    public String getTimezone()
    {
        return timezone;
    }

    public void setTimezone(String timezone)
    {
        this.timezone = timezone;
    }

    public String getLanguage()
    {
        return language;
    }

    @Override
    public String getEffectiveOwner()
    {
        return getOwner();
    }

    @Override
    public String getReportLanguage()
    {
        return language;
    }

    public void setLanguage(String language)
    {
        this.language = language;
    }

    public void setContactList(List<String[]> contactList)
    {
        this.contactList = contactList;
    }

    @Override
    public User clone()
    {
        try
        {
            // This is a shallow copy: the copy shares the contactList that was given to
            // setContactList.
            return (User) super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Stores the backup sets the client lists in its profile for this OS (ID, Name); with
     * removeMissing, the user's stored sets that the profile no longer lists at all are removed.
     */
    public void updateBackupSetsByClient(com.ixdaria.obs.obc55.XmlProfile55 profile, boolean removeMissing, String osType, String clientVersion)
    {
        try
        {
            for (Element e : profile.getBackupSets(osType, true))
            {
                // The stored set's last backup start time is kept. A set new to the server starts
                // at 0.
                BackupSet old = getBackupSet(e.getAttribute("ID"));
                ObsManager.getDbsManager().updateBackupSet(name,
                    new BackupSet(e.getAttribute("ID"), e.getAttribute("Name"), (old == null) ? 0 : old.getLastBackupStartTime()));
            }
            if (removeMissing)
            {
                Set<String> listed = new HashSet<String>();
                // This list is read with a null OS type, not osType, unlike the list stored above.
                for (Element e : profile.getBackupSets(null, true))
                {
                    listed.add(e.getAttribute("ID"));
                }
                for (BackupSet set : getBackupSetList())
                {
                    if (!listed.contains(set.getID()))
                    {
                        ObsManager.getDbsManager().removeBackupSet(name, set.getID());
                    }
                }
            }
        }
        catch (SQLException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Stores the password, alias, time zone, language and contacts, and drops the cached copy.
     */
    public void write()
    {
        // Each store below is its own statement on its own connection. A failure part way through
        // leaves the earlier stores in place.
        try
        {
            ObsManager.getDbsManager().updateUserPwd(name, pwd);
            ObsManager.getDbsManager().updateUserAlias(name, alias);
            ObsManager.getDbsManager().setUserProfile(name, timezone, language);
            // A null contactList leaves the stored contacts as they are. An empty list removes
            // them all.
            if (contactList != null)
            {
                // All stored contacts are removed and the new ones are added, so contact IDs
                // change on every write that carries a list.
                for (String[] c : ObsManager.getDbsManager().getUserContacts(name))
                {
                    // c[0] is the contact's ID, as getUserContacts gives it.
                    ObsManager.getDbsManager().removeUserContact(name, Long.parseLong(c[0]));
                }
                for (String[] c : contactList)
                {
                    ObsManager.getDbsManager().addUserContact(name, c[0], c[1]);
                }
            }
        }
        catch (SQLException e)
        {
            throw new IllegalStateException(e);
        }
        // This runs only after every store succeeded. On a database error the exception leaves
        // first and the cache is not touched.
        ObsManager.getUserCacheManager().invalidate(name);
    }

    /**
     * The profile values that differ from the old copy's, as "Name=old->new".
     */
    public List<String> compareProfile(User old)
    {
        List<String> changes = new ArrayList<String>();
        // A password change is recorded without its old or new value.
        if (!pwd.equals(old.pwd))
        {
            changes.add("Password");
        }
        compare(changes, "Alias", old.alias, alias);
        compare(changes, "Timezone", old.timezone, timezone);
        compare(changes, "Language", old.language, language);
        return changes;
    }

    private static void compare(List<String> changes, String name, String oldValue, String newValue)
    {
        // String.valueOf turns null into "null", so comparing two nulls never throws and counts as
        // equal.
        if (!String.valueOf(oldValue).equals(String.valueOf(newValue)))
        {
            changes.add(name + "=" + oldValue + "->" + newValue);
        }
    }
}
