package com.ixdaria.obs.core;

import com.ixdaria.afc.cxp.IKey;
import com.ixdaria.obs.core.cxp.User;
import com.ixdaria.obs.core.dbs.admin.SystemLog$Type;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The server's managers as the web console's dialogs reach them: the system log, the user groups
 * and the backup users, all kept in the server's database (DbsManager).
 */
public class CoreManager
{
    /**
     * One instance of each, created when the class loads and shared by every caller.
     */
    private static final SystemLogger SYSTEM_LOGGER = new SystemLogger();

    private static final UserGroupManager USER_GROUP_MANAGER = new UserGroupManager();

    private static final UserManager USER_MANAGER = new UserManager();

    public static SystemLogger getSystemLogger()
    {
        return SYSTEM_LOGGER;
    }

    public static UserGroupManager getUserGroupManager()
    {
        return USER_GROUP_MANAGER;
    }

    public static UserManager getUserManager()
    {
        return USER_MANAGER;
    }

    /** Writes failures to the system log. */
    public static class SystemLogger
    {
        /**
         * Logs the failure (its stack trace) as an entry of the type for the user loginName ("" for
         * none) from the host ("" for none).
         */
        public void log(Throwable e, String loginName, String host, SystemLog$Type type)
        {
            StringWriter trace = new StringWriter();
            // The full stack trace, not just the message, becomes the log text.
            e.printStackTrace(new PrintWriter(trace));
            try
            {
                ObsManager.getDbsManager().addSystemLog(type.name(), loginName, host, trace.toString());
            }
            catch (SQLException ex)
            {
                // A failure to log is not swallowed; it reaches the caller unchecked.
                throw new RuntimeException("[CoreManager.SystemLogger.log] Failed to log " + e, ex);
            }
        }
    }

    /** The user groups. */
    public static class UserGroupManager
    {
        public List<IKey> getUserGroups()
        {
            try
            {
                // Callers get a list of their own, so changing it does not touch the database
                // manager's.
                return new ArrayList<IKey>(ObsManager.getDbsManager().getUserGroups());
            }
            catch (SQLException e)
            {
                throw new RuntimeException("[CoreManager.UserGroupManager.getUserGroups] Failed to read the user groups", e);
            }
        }
    }

    /** The backup users. */
    public static class UserManager
    {
        public List<User> getUsers()
        {
            ArrayList<User> users = new ArrayList<User>();
            try
            {
                // One database read per name. A user removed between the two reads adds null,
                // since getUser gives null for an unknown name.
                for (String name : ObsManager.getDbsManager().getUserNames())
                {
                    users.add(ObsManager.getDbsManager().getUser(name));
                }
            }
            catch (SQLException e)
            {
                // A failure part way discards the users read so far.
                throw new RuntimeException("[CoreManager.UserManager.getUsers] Failed to read the backup users", e);
            }
            return users;
        }
    }
}
