package com.ixdaria.obs.www.system.config;

import com.ixdaria.afc.util.SizeUtil;

import java.io.File;

/**
 * A user home folder of the server: where backup users' data is kept.
 */
public class EditServerConfigForm$HomeBean
{
    private String path;

    private boolean passwordProtected;

    private String username = "";

    private String password = "";

    private String quota = "";

    private long quotaSum;

    public EditServerConfigForm$HomeBean(String path)
    {
        this.path = path;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    /** Whether the folder is a network share reached with a password. */
    public boolean isPasswordProtected()
    {
        return passwordProtected;
    }

    public void setPasswordProtected(boolean passwordProtected)
    {
        this.passwordProtected = passwordProtected;
    }

    /** The login name of the network share, when password protected. */
    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    /** The highest ratio of the users' quotas to the home's size chosen for it. */
    public String getQuota()
    {
        return quota;
    }

    public void setQuota(String quota)
    {
        this.quota = quota;
    }

    /** The size of the disk the folder is on, readable; "" when no disk is found for it. */
    public String getSize()
    {
        long size = totalSpace();
        // getTotalSpace gives 0 when the disk cannot be found, and totalSpace gives 0 when no
        // folder on the path exists; both show as "".
        return (size <= 0) ? "" : SizeUtil.toReadableSize(size);
    }

    /** The backup quotas of the users kept in this home, added up, readable. */
    public String getQuotaSum()
    {
        return SizeUtil.toReadableSize(quotaSum);
    }

    public void setUsersQuota(long quotaSum)
    {
        this.quotaSum = quotaSum;
    }

    /** The users' quotas in percent of the home's size. */
    public long getCurrentRatio()
    {
        long size = totalSpace();
        // The percentage is rounded down, for example 50 GiB of quotas on a 200 GiB disk gives 25;
        // an unknown disk size gives 0.
        return (size <= 0) ? 0 : quotaSum * 100 / size;
    }

    private long totalSpace()
    {
        // The path is made absolute so that a relative path still has parents to climb.
        File folder = new File(path).getAbsoluteFile();
        // A home folder not yet made reports the disk of its nearest existing parent.
        while ((folder != null) && !folder.exists())
        {
            folder = folder.getParentFile();
        }
        return (folder == null) ? 0 : folder.getTotalSpace();
    }

    @Override
    public EditServerConfigForm$HomeBean clone()
    {
        // The new bean gets the path from its constructor, and clone(target) then copies every
        // other field.
        return clone(new EditServerConfigForm$HomeBean(path));
    }

    /** This home's path, password flag and credentials copied into the given one (a new one when null). */
    public EditServerConfigForm$HomeBean clone(EditServerConfigForm$HomeBean target)
    {
        // A null target gets a new bean from clone(), which never passes null, so there is no
        // endless loop.
        if (target == null)
        {
            return clone();
        }
        target.setPath(path);
        target.setPasswordProtected(passwordProtected);
        target.setUsername(username);
        target.setPassword(password);
        target.setQuota(quota);
        target.setUsersQuota(quotaSum);
        return target;
    }
}
