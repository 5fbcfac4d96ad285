package com.ixdaria.obs.www.system.config;

/**
 * A user home folder of the server: where backup users' data is kept.
 */
public class EditServerConfigForm$HomeBean
{
    private String path;

    private boolean passwordProtected;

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

    @Override
    public EditServerConfigForm$HomeBean clone()
    {
        return clone(new EditServerConfigForm$HomeBean(path));
    }

    /** This home's path and password flag copied into the given one (a new one when null). */
    public EditServerConfigForm$HomeBean clone(EditServerConfigForm$HomeBean target)
    {
        if (target == null)
        {
            return clone();
        }
        target.setPath(path);
        target.setPasswordProtected(passwordProtected);
        return target;
    }
}
