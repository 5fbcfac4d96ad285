/*
 * Holds one MySQL server's connection settings as strings. clone builds a new instance from the
 * same five fields, and equals compares all five through StringUtil.isEqual.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.StringUtil;

/**
 * The MySQL server a database set backs up, as a restore needs it: host, port, login and the
 * folder of its dump program.
 */
public class MySQLConfig implements Cloneable
{
    protected String host;
    protected String port;
    protected String username;
    protected String pwd;
    protected String mysqldumpPath;

    public MySQLConfig(String host, String port, String username, String pwd, String mysqldumpPath)
    {
        this.host = host;
        this.port = port;
        this.username = username;
        this.pwd = pwd;
        this.mysqldumpPath = mysqldumpPath;
    }

    @Override
    public Object clone()
    {
        return new MySQLConfig(host, port, username, pwd, mysqldumpPath);
    }

    @Override
    public boolean equals(Object obj)
    {
        // Any object that is not a MySQLConfig, null included, is unequal.
        if (!(obj instanceof MySQLConfig))
        {
            return false;
        }
        MySQLConfig o = (MySQLConfig) obj;
        return StringUtil.isEqual(host, o.host) && StringUtil.isEqual(port, o.port) && StringUtil.isEqual(username, o.username)
            && StringUtil.isEqual(pwd, o.pwd) && StringUtil.isEqual(mysqldumpPath, o.mysqldumpPath);
    }

    @Override
    public int hashCode()
    {
        // Only host and port feed the hash, so configs equal in all five fields still hash alike;
        // String.valueOf turns a null field into the text "null" before hashing.
        return String.valueOf(host).hashCode() * 31 + String.valueOf(port).hashCode();
    }
}
