/*
 * Holds the login, SID, host and port of an Oracle set as final strings. clone builds a new
 * instance from the same five values, and equals compares every field through StringUtil.isEqual.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.StringUtil;

/**
 * The Oracle database an Oracle set backs up, as a restore needs it: login, SID, host and port.
 */
public class OracleConfig implements Cloneable
{
    private final String loginId;
    private final String password;
    private final String sid;
    private final String host;
    private final String port;

    public OracleConfig(String loginId, String password, String sid, String host, String port)
    {
        this.loginId = loginId;
        this.password = password;
        this.sid = sid;
        this.host = host;
        this.port = port;
    }

    @Override
    public Object clone()
    {
        return new OracleConfig(loginId, password, sid, host, port);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof OracleConfig))
        {
            return false;
        }
        OracleConfig o = (OracleConfig) obj;
        return StringUtil.isEqual(loginId, o.loginId) && StringUtil.isEqual(password, o.password) && StringUtil.isEqual(sid, o.sid)
            && StringUtil.isEqual(host, o.host) && StringUtil.isEqual(port, o.port);
    }

    @Override
    public int hashCode()
    {
        // Hashes only the SID and host, which any two configs that equals accepts share.
        // String.valueOf turns a null field into "null", so hashing never fails on it.
        return String.valueOf(sid).hashCode() * 31 + String.valueOf(host).hashCode();
    }
}
