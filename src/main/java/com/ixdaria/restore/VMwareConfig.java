/*
 * Holds a VMware host's address, ports and login as fixed text fields, with value equality over
 * all five, so two configs match only when every field matches.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.StringUtil;

/**
 * The VMware host a VMware set backs up, as a restore needs it: host, ports and login.
 */
public class VMwareConfig implements Cloneable
{
    private final String host;
    private final String port;
    private final String sshPort;
    private final String username;
    private final String password;

    public VMwareConfig(String host, String port, String sshPort, String username, String password)
    {
        this.host = host;
        this.port = port;
        this.sshPort = sshPort;
        this.username = username;
        this.password = password;
    }

    @Override
    public Object clone()
    {
        return new VMwareConfig(host, port, sshPort, username, password);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof VMwareConfig))
        {
            return false;
        }
        VMwareConfig o = (VMwareConfig) obj;
        return StringUtil.isEqual(host, o.host) && StringUtil.isEqual(port, o.port) && StringUtil.isEqual(sshPort, o.sshPort)
            && StringUtil.isEqual(username, o.username) && StringUtil.isEqual(password, o.password);
    }

    @Override
    public int hashCode()
    {
        // Hashes only host and port, which equal configs always share, so hashCode agrees with
        // equals; String.valueOf turns a null field into "null", so a null host still hashes.
        return String.valueOf(host).hashCode() * 31 + String.valueOf(port).hashCode();
    }
}
