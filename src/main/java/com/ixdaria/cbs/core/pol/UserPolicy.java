package com.ixdaria.cbs.core.pol;

import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.core.cxp.User;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.json.JSONObject;

/**
 * The policy a user is under: the user settings ("UserSettings") of the policy groups assigned to
 * the user's groups. Of several limits (hosts, backup sets) the smallest holds, of several shortest
 * passwords ("password") the longest; a policy that sets the web console
 * sign-in ("loginWebConsole") and refuses it keeps the user out of the web console; one that sets the encryption
 * key ("encryptionKey") to be uploaded asks the user's clients to upload their backup sets' encryption keys.
 */
public class UserPolicy
{
    /**
     * These defaults hold for a user under no policy: no host limit, no backup set limit, web
     * console sign-in allowed, and no shortest password.
     */
    private boolean hostLimitEnabled;

    /**
     * Starting at Long.MAX_VALUE lets Math.min keep the smallest limit. Policies of 5 and 3 hosts
     * give 3.
     */
    private long maxHost = Long.MAX_VALUE;

    private boolean webConsoleLoginAllowed = true;

    private long maxBackupSets = Long.MAX_VALUE;

    private boolean uploadEncryptionKey;

    private long minPasswordLength;

    /**
     * The user's policy, read from the database (useCache: a kept copy would do; none is kept).
     */
    public static UserPolicy getPolicy(User user, boolean useCache)
    {
        // Each call builds a new policy from the database.
        UserPolicy policy = new UserPolicy();
        // DISTINCT reads a policy group once even when several of the user's groups bring it in.
        // The merges are min, max or set-once flags, so a repeat would not change the result.
        try (Connection conn = ObsManager.getDbsManager().getConnection();
            PreparedStatement ps = conn.prepareStatement("SELECT DISTINCT P.POLICY_GROUP_ID FROM USER_GROUP_MEMBER M JOIN USER_GROUP_POLICY P "
                + "ON P.USER_GROUP_ID = M.GROUP_ID WHERE M.LOGIN_NAME = ?"))
        {
            ps.setString(1, user.getName());
            try (ResultSet rs = ps.executeQuery())
            {
                while (rs.next())
                {
                    // A null settings object counts as a policy that sets none of the sections
                    // below.
                    JSONObject settings = ObsManager.getDbsManager().getPolicySettings(rs.getLong(1), "UserSettings");
                    JSONObject hostLimit = (settings == null) ? null : settings.optJSONObject("hostLimit");
                    if ((hostLimit != null) && hostLimit.optBoolean("enable"))
                    {
                        policy.hostLimitEnabled = true;
                        // optLong gives 0 for a missing maxHost, so an enabled limit without a
                        // number allows 0 hosts.
                        policy.maxHost = Math.min(policy.maxHost, hostLimit.optLong("maxHost"));
                    }
                    JSONObject maxBSet = (settings == null) ? null : settings.optJSONObject("maxBSet");
                    if ((maxBSet != null) && maxBSet.optBoolean("enable"))
                    {
                        // Likewise, an enabled limit without maxNo allows 0 backup sets.
                        policy.maxBackupSets = Math.min(policy.maxBackupSets, maxBSet.optLong("maxNo"));
                    }
                    JSONObject webConsole = (settings == null) ? null : settings.optJSONObject("loginWebConsole");
                    // One refusing policy wins over any number of allowing ones. A missing
                    // allowWebConsoleLogin reads as false and so refuses.
                    if ((webConsole != null) && webConsole.optBoolean("enable") && !webConsole.optBoolean("allowWebConsoleLogin"))
                    {
                        policy.webConsoleLoginAllowed = false;
                    }
                    JSONObject password = (settings == null) ? null : settings.optJSONObject("password");
                    if ((password != null) && password.optBoolean("enable"))
                    {
                        // The longest minimum wins. Policies of 6 and 8 give 8, and a missing
                        // minLength adds 0.
                        policy.minPasswordLength = Math.max(policy.minPasswordLength, password.optLong("minLength"));
                    }
                    JSONObject key = (settings == null) ? null : settings.optJSONObject("encryptionKey");
                    if ((key != null) && key.optBoolean("enable") && key.optBoolean("upload"))
                    {
                        policy.uploadEncryptionKey = true;
                    }
                }
            }
        }
        catch (SQLException e)
        {
            // A database failure throws rather than returning a policy built from only some of the
            // groups.
            throw new IllegalStateException(e);
        }
        return policy;
    }

    /**
     * This is true once any policy enables a host limit. getMaxHost is then the smallest limit,
     * otherwise Long.MAX_VALUE.
     */
    public boolean isHostLimitEnabled()
    {
        return hostLimitEnabled;
    }

    public long getMaxHost()
    {
        return maxHost;
    }

    /** The most backup sets the user may have; Long.MAX_VALUE where no policy limits them. */
    public long getMaxBackupSets()
    {
        return maxBackupSets;
    }

    public boolean isWebConsoleLoginAllowed()
    {
        return webConsoleLoginAllowed;
    }

    /** The shortest password the user may set; 0 where no policy sets one. */
    public long getMinPasswordLength()
    {
        return minPasswordLength;
    }

    /** Whether a policy asks the user's clients to upload their backup sets' encryption keys. */
    public boolean isUploadEncryptionKey()
    {
        return uploadEncryptionKey;
    }
}
