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

    /**
     * Keyed by the login name exactly as given. A user read once stays here until invalidate, so a
     * change made in the database is seen only after invalidate.
     */
    private final Map<String, User> users = new ConcurrentHashMap<String, User>();

    public UserCacheManager(DbsManager dbsManager)
    {
        this.dbsManager = dbsManager;
    }

    /**
     * A miss reads the database and keeps the user found. An unknown name throws
     * NoSuchUserException and is never cached, so each lookup of it queries again.
     */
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
        // With no backslash, lastIndexOf gives -1 and the whole string is kept. "owner\name" gives
        // "name", and a trailing backslash gives "".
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
        User user;
        // Only the exact value "Y" turns Active Directory on. A missing or other value checks the
        // password kept in the database.
        if ("Y".equals(dbsManager.getSetting(AD + "Enable")))
        {
            user = authenticateAD(loginName, password);
        }
        else
        {
            user = getUser(loginName);
            if (!isPassword(user, password))
            {
                throw new PasswordIncorrectException(this, loginName);
            }
        }
        // This runs after the password check or directory bind, so a suspended user with a wrong
        // password gets the password error instead.
        if (!User.STATUS_ENABLE.equals(user.getStatus()))
        {
            throw new SuspendedUserException(loginName);
        }
        return user;
    }

    /**
     * A backup user's sign-in to the web console: authenticate, and the user's policy must let the
     * user into the web console (the client still signs in).
     */
    public User authenticateWebConsole(String loginName, String password) throws SQLException, DbsException
    {
        User user = authenticate(loginName, password);
        // Runs only once authenticate has passed, so password and suspension errors come before
        // this refusal.
        if (!com.ixdaria.cbs.core.pol.UserPolicy.getPolicy(user, false).isWebConsoleLoginAllowed())
        {
            throw new UserWebLoginDeniedException(loginName);
        }
        return user;
    }

    /** The settings of the OBS configuration's Active Directory page (cbs.obs.config.Index). */
    private static final String AD = "ActiveDirectory.";

    /**
     * With Active Directory on, a backup user signs in with the directory's password: a simple bind as
     * loginName@DomainName to the domain controller (DomainControllerIP, else DomainControllerName; port
     * 389, or the system property com.ixdaria.activedirectory.port). An account the directory accepts
     * and that has no backup user here gets one, which keeps a hash of the password last used. A refused
     * bind throws ActiveDirectoryLoginException; its backup user is removed when the directory no longer
     * holds the account (RemoveDeletedUsers) or has disabled it (RemoveDisabledUsers).
     */
    private User authenticateAD(String loginName, String password) throws SQLException, DbsException
    {
        String host = dbsManager.getSetting(AD + "DomainControllerIP");
        // An empty or missing IP falls back to the controller's name.
        if ((host == null) || host.isEmpty())
        {
            host = dbsManager.getSetting(AD + "DomainControllerName");
        }
        java.util.Hashtable<String, String> env = new java.util.Hashtable<String, String>();
        env.put(javax.naming.Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(javax.naming.Context.PROVIDER_URL, "ldap://" + host + ":" + Integer.getInteger("com.ixdaria.activedirectory.port", 389));
        env.put(javax.naming.Context.SECURITY_AUTHENTICATION, "simple");
        env.put(javax.naming.Context.SECURITY_PRINCIPAL, loginName + "@" + dbsManager.getSetting(AD + "DomainName"));
        env.put(javax.naming.Context.SECURITY_CREDENTIALS, (password == null) ? "" : password);
        // Connect timeout in milliseconds: an unreachable controller fails the sign-in after 10
        // seconds.
        env.put("com.sun.jndi.ldap.connect.timeout", "10000");
        try
        {
            if ((password == null) || password.isEmpty())
            {
                // an empty password would be an anonymous bind, which the directory lets through
                throw new javax.naming.AuthenticationException("Empty password");
            }
            // Opening the context is the bind itself. It is closed at once, since only success or
            // failure is used.
            new javax.naming.directory.InitialDirContext(env).close();
        }
        catch (javax.naming.NamingException e)
        {
            // String.valueOf turns a null message into "null".
            ActiveDirectoryLoginException ade = new ActiveDirectoryLoginException(loginName, String.valueOf(e.getMessage()));
            // 521 goes with RemoveDeletedUsers and 522 with RemoveDisabledUsers, each only when
            // set to "Y". The exception is thrown either way.
            if (((ade.getErrorCode() == 521) && "Y".equals(dbsManager.getSetting(AD + "RemoveDeletedUsers")))
                || ((ade.getErrorCode() == 522) && "Y".equals(dbsManager.getSetting(AD + "RemoveDisabledUsers"))))
            {
                dbsManager.removeUser(loginName);
                // Drops the cached copy too, or getUser would still return the removed user.
                invalidate(loginName);
            }
            throw ade;
        }
        User user = dbsManager.getUser(loginName);
        if (user == null)
        {
            dbsManager.addUser(loginName, StringUtil.hashPwdSHA2(password), "PAID");
        }
        else if (!isPassword(user, password))
        {
            // The new directory password replaces the stored hash. The cached copy is dropped so
            // getUser below reads the update.
            dbsManager.updateUserPwd(loginName, StringUtil.hashPwdSHA2(password));
            invalidate(loginName);
        }
        // Read through the cache, so the user returned is the one getUser keeps.
        return getUser(loginName);
    }
}
