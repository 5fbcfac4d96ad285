package com.ixdaria.obs.www.system.config;

/**
 * A user home folder of the server: where backup users' data is kept.
 */
public class EditServerConfigForm$HomeBean
{
    private String path;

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
}
