package com.ixdaria.obs.core.dbs;

import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.obs.core.cxp.User;

import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the backup users read from the database by login name, and checks their sign-ins.
 */
public class UserCacheManager
{
    private final DbsManager dbsManager;

    private final Map<String, User> users = new ConcurrentHashMap<String, User>();

    public UserCacheManager(DbsManager dbsManager)
    {
        this.dbsManager = dbsManager;
    }

    public User getUser(String loginName) throws SQLException, NoSuchUserException
    {
        User user = users.get(loginName);
        if (user == null)
        {
            user = dbsManager.getUser(loginName);
            if (user == null)
            {
                throw new NoSuchUserException(loginName);
            }
            users.put(loginName, user);
        }
        return user;
    }

    /**
     * The login name in a long login name (User.getLongLoginName: "owner\name" or "name").
     */
    public String getLoginName(String longLoginName)
    {
        return longLoginName.substring(longLoginName.lastIndexOf('\\') + 1);
    }

    /**
     * Drops the cached copy, so the next read comes from the database.
     */
    public void invalidate(String loginName)
    {
        users.remove(loginName);
    }

    /**
     * Whether password is the user's: the stored password is the password itself, or its SHA-2 hash
     * (StringUtil.hashPwdSHA2) where the client's profile update stored it so.
     */
    public static boolean isPassword(User user, String password)
    {
        return user.getPwd().equals(password) || user.getPwd().equals(StringUtil.hashPwdSHA2(password));
    }

    /**
     * The user with this name and password; a suspended user is refused even with the right
     * password.
     */
    public User authenticate(String loginName, String password) throws SQLException, DbsException
    {
        User user = getUser(loginName);
        if (!isPassword(user, password))
        {
            throw new PasswordIncorrectException(this, loginName);
        }
        if (!User.STATUS_ENABLE.equals(user.getStatus()))
        {
            throw new SuspendedUserException(loginName);
        }
        return user;
    }
}
