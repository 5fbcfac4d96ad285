package com.ixdaria.cbs.rps.config.receiver;

import com.ixdaria.obs.core.ObsManager;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * The replication receiver a system user edits (session attribute "EditReceiverBean"): a row of the
 * RPS_RECEIVER table (its id, 0 for a new one; the login name and password a sender signs in with)
 * and the ranges of sender IP addresses it accepts (RPS_IP_RESTRICTION), which EditIPRestriction
 * changes in this bean until the receiver is saved.
 */
public class EditReceiverBean implements Serializable
{
    private long id;

    private String loginName = "";

    private String password = "";

    private final ArrayList<EditIPRestrictionBean> ipRestrictions = new ArrayList<EditIPRestrictionBean>();

    /** The receiver of the id as stored, or a new one for an id that none has. */
    public static EditReceiverBean load(long id) throws SQLException
    {
        EditReceiverBean b = new EditReceiverBean();
        try (Connection conn = ObsManager.getDbsManager().getConnection();
            PreparedStatement ps = conn.prepareStatement("SELECT LOGIN_NAME, PASSWORD FROM RPS_RECEIVER WHERE ID = ?");
            PreparedStatement ips = conn.prepareStatement("SELECT ID, FROM_IP, TO_IP FROM RPS_IP_RESTRICTION WHERE RECEIVER_ID = ? ORDER BY ID"))
        {
            ps.setLong(1, id);
            try (ResultSet rs = ps.executeQuery())
            {
                if (!rs.next())
                {
                    return b;
                }
                b.id = id;
                b.loginName = rs.getString(1);
                b.password = rs.getString(2);
            }
            ips.setLong(1, id);
            try (ResultSet rs = ips.executeQuery())
            {
                while (rs.next())
                {
                    b.ipRestrictions.add(new EditIPRestrictionBean(rs.getLong(1), rs.getString(2), rs.getString(3)));
                }
            }
        }
        return b;
    }

    /** Stores the receiver (a new one gets its id) and its IP ranges in place of the stored ones. */
    public void save() throws SQLException
    {
        try (Connection conn = ObsManager.getDbsManager().getConnection())
        {
            conn.setAutoCommit(false);
            try (PreparedStatement add = conn.prepareStatement("INSERT INTO RPS_RECEIVER (LOGIN_NAME, PASSWORD) VALUES (?, ?)",
                    Statement.RETURN_GENERATED_KEYS);
                PreparedStatement update = conn.prepareStatement("UPDATE RPS_RECEIVER SET LOGIN_NAME = ?, PASSWORD = ? WHERE ID = ?");
                PreparedStatement clear = conn.prepareStatement("DELETE FROM RPS_IP_RESTRICTION WHERE RECEIVER_ID = ?");
                PreparedStatement ip = conn.prepareStatement("INSERT INTO RPS_IP_RESTRICTION (RECEIVER_ID, ID, FROM_IP, TO_IP) VALUES (?, ?, ?, ?)"))
            {
                PreparedStatement ps = (id == 0) ? add : update;
                ps.setString(1, loginName);
                ps.setString(2, password);
                if (id != 0)
                {
                    ps.setLong(3, id);
                }
                ps.executeUpdate();
                if (id == 0)
                {
                    try (ResultSet rs = add.getGeneratedKeys())
                    {
                        rs.next();
                        id = rs.getLong(1);
                    }
                }
                clear.setLong(1, id);
                clear.executeUpdate();
                for (EditIPRestrictionBean r : ipRestrictions)
                {
                    ip.setLong(1, id);
                    ip.setLong(2, r.getId());
                    ip.setString(3, r.getFrom());
                    ip.setString(4, r.getTo());
                    ip.executeUpdate();
                }
                conn.commit();
            }
            catch (SQLException e)
            {
                conn.rollback();
                throw e;
            }
        }
    }

    public long getId()
    {
        return id;
    }

    public String getLoginName()
    {
        return loginName;
    }

    public void setLoginName(String loginName)
    {
        this.loginName = loginName;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public ArrayList<EditIPRestrictionBean> getIPRestrictions()
    {
        return ipRestrictions;
    }
}
