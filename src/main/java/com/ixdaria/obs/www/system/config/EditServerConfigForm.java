package com.ixdaria.obs.www.system.config;

import com.ixdaria.obs.core.dbs.DbsManager;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.SQLException;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * The server's configuration form; here its replication part: whether this server replicates the
 * chosen backup sets, and the replication receiver it sends them to (host, port, the receiver's
 * login). Kept in the server's settings under "Replication.".
 */
public class EditServerConfigForm extends ActionForm
{
    private boolean enableReplication;

    private String replicationHost = "";

    private int replicationPort = 80;

    private String replicationLoginName = "";

    private String replicationPassword = "";

    /** The form with the values the settings hold. */
    public static EditServerConfigForm load(DbsManager dbs) throws SQLException
    {
        EditServerConfigForm f = new EditServerConfigForm();
        // Only "Y" turns replication on; a missing or other value leaves it off.
        f.enableReplication = "Y".equals(dbs.getSetting("Replication.Enabled"));
        f.replicationHost = value(dbs.getSetting("Replication.Host"));
        String port = dbs.getSetting("Replication.Port");
        // A missing port is 80; a stored value that is not a number makes parseInt throw
        // NumberFormatException.
        f.replicationPort = (port == null) ? 80 : Integer.parseInt(port);
        f.replicationLoginName = value(dbs.getSetting("Replication.LoginName"));
        f.replicationPassword = value(dbs.getSetting("Replication.Password"));
        return f;
    }

    /** Stores the values in the settings; an empty password keeps the stored one. */
    public void save(DbsManager dbs) throws SQLException
    {
        dbs.setSetting("Replication.Enabled", enableReplication ? "Y" : "N");
        // The host and login are stored trimmed, while the password is stored exactly as typed.
        dbs.setSetting("Replication.Host", value(replicationHost).trim());
        dbs.setSetting("Replication.Port", Integer.toString(replicationPort));
        dbs.setSetting("Replication.LoginName", value(replicationLoginName).trim());
        // The page always gets "" for the password, so a form sent back without a new one keeps
        // the stored password. For the same reason the password cannot be cleared through this
        // form.
        if (!"".equals(value(replicationPassword)))
        {
            dbs.setSetting("Replication.Password", replicationPassword);
        }
    }

    /**
     * Null becomes "", so load never holds null and save never trims null.
     */
    private static String value(String s)
    {
        return (s == null) ? "" : s;
    }

    /** An unchecked box is not sent: a submitted form turns replication off unless it says on. */
    @Override
    public void reset(ActionMapping mapping, HttpServletRequest request)
    {
        enableReplication = false;
    }

    public boolean isEnableReplication()
    {
        return enableReplication;
    }

    public void setEnableReplication(boolean enableReplication)
    {
        this.enableReplication = enableReplication;
    }

    public String getReplicationHost()
    {
        return replicationHost;
    }

    public void setReplicationHost(String replicationHost)
    {
        this.replicationHost = replicationHost;
    }

    public int getReplicationPort()
    {
        return replicationPort;
    }

    public void setReplicationPort(int replicationPort)
    {
        this.replicationPort = replicationPort;
    }

    public String getReplicationLoginName()
    {
        return replicationLoginName;
    }

    public void setReplicationLoginName(String replicationLoginName)
    {
        this.replicationLoginName = replicationLoginName;
    }

    public String getReplicationPassword()
    {
        // The stored password is never given to the page; its empty field is read by save as
        // "keep".
        return "";
    }

    public void setReplicationPassword(String replicationPassword)
    {
        this.replicationPassword = replicationPassword;
    }
}
