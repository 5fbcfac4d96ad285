/*
 * Holds one replication receiver while it is edited, and moves it to and from the database. load
 * builds a bean from RPS_RECEIVER and, for a found row, adds its IP ranges by id and its home
 * mappings by ROWID. save writes all three in one transaction, replacing the child rows each time.
 * Between the two, the edit pages change the fields and the live range list returned by
 * getIPRestrictions. The constructor passes empty tab and button arrays and
 * RIGHT_BUTTONS_ADD_HOME_NO_HELP to EditTabsBean.
 */
package com.ixdaria.cbs.rps.config.receiver;

import com.ixdaria.afc.net.rps.ReplicationSystem$HomeMappingBean;
import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.obs.core.ObsManager;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * The replication receiver a system user edits (session attribute "EditReceiverBean"): a row of the
 * RPS_RECEIVER table (its id, 0 for a new one; the login name and password a sender signs in with)
 * and the ranges of sender IP addresses it accepts (RPS_IP_RESTRICTION), which EditIPRestriction
 * changes in this bean until the receiver is saved. A new receiver is also the form of AddReceiver:
 * the sending backup server (version, protocol, host, port, system user) whose user homes it maps,
 * each to a folder of the receiver (RPS_HOME_MAPPING, stored with the receiver), and the receiver's
 * system home.
 */
public class EditReceiverBean extends EditTabsBean
{
    /**
     * Setter methods are looked up once for the class and handed out by getSetterMethods.
     */
    private static final Method[] SETTER_METHODS = initSetterMethods(EditReceiverBean.class);

    /** The buttons of the user home mappings: OK back to the receiver, Cancel. */
    public static final ButtonInfo[] RIGHT_BUTTONS_ADD_HOME_NO_HELP = new ButtonInfo[]
    {
        new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.OK", "images/btn_ico_ok_72.png", AddReceiver.recvTrigger),
        new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", AddReceiver.cancelTrigger) };

    /**
     * The same OK and Cancel buttons as RIGHT_BUTTONS_ADD_HOME_NO_HELP, plus a Help button bound
     * to AddReceiver.emptyTrigger; the constructor uses the set without Help.
     */
    public static final ButtonInfo[] RIGHT_BUTTONS_ADD_HOME = new ButtonInfo[]
    {
        new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.OK", "images/btn_ico_ok_72.png", AddReceiver.recvTrigger),
        new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", AddReceiver.cancelTrigger),
        new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Help", "images/btn_ico_help_72.png", AddReceiver.emptyTrigger) };

    /**
     * Zero means not stored yet. save chooses between INSERT and UPDATE on this value and, for a
     * new receiver, replaces it with the generated key.
     */
    private long id;

    private String loginName = "";

    /**
     * After load this holds the stored password, so a save that sets no new one writes the same
     * value back.
     */
    private String password = "";

    /**
     * Final and returned as is by getIPRestrictions, so callers that remove or add ranges change
     * this bean directly; save writes whatever the list holds at that moment.
     */
    private final ArrayList<EditIPRestrictionBean> ipRestrictions = new ArrayList<EditIPRestrictionBean>();

    private int obsVersion;

    private String obsProtocol = "http";

    private String obsHost = "";

    private long obsPort;

    private String obsSysUser = "";

    private String obsSysPwd = "";

    private String systemHome = "";

    /**
     * Unlike the IP ranges, this list can be replaced through its setter; save writes the list
     * held when it runs.
     */
    private List<ReplicationSystem$HomeMappingBean> userHomeMappings = new ArrayList<ReplicationSystem$HomeMappingBean>();

    private boolean update;

    private boolean resetCallTrigger;

    public EditReceiverBean()
    {
        super(new TabInfo[0], true, new ButtonInfo[0], new ButtonInfo[0], RIGHT_BUTTONS_ADD_HOME_NO_HELP);
    }

    @Override
    protected Method[] getSetterMethods()
    {
        return SETTER_METHODS;
    }

    /** The receiver of the id as stored, or a new one for an id that none has. */
    public static EditReceiverBean load(long id) throws SQLException
    {
        // The bean is created before querying, so an unknown id returns a fresh bean with id 0,
        // empty strings and no ranges or mappings, and the child tables are not read.
        EditReceiverBean b = new EditReceiverBean();
        try (Connection conn = ObsManager.getDbsManager().getConnection();
            PreparedStatement ps = conn.prepareStatement("SELECT LOGIN_NAME, PASSWORD FROM RPS_RECEIVER WHERE ID = ?");
            PreparedStatement ips = conn.prepareStatement("SELECT ID, FROM_IP, TO_IP FROM RPS_IP_RESTRICTION WHERE RECEIVER_ID = ? ORDER BY ID");
            PreparedStatement hms = conn.prepareStatement("SELECT OBS_HOME, RPS_DIR FROM RPS_HOME_MAPPING WHERE RECEIVER_ID = ? ORDER BY ROWID"))
        {
            ps.setLong(1, id);
            try (ResultSet rs = ps.executeQuery())
            {
                if (!rs.next())
                {
                    return b;
                }
                // id is set only once a row is found, so a missing receiver keeps 0 and save would
                // insert it.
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
            hms.setLong(1, id);
            try (ResultSet rs = hms.executeQuery())
            {
                while (rs.next())
                {
                    // Mappings are read in ROWID order; save inserts them in list order.
                    b.userHomeMappings.add(new ReplicationSystem$HomeMappingBean(rs.getString(1), rs.getString(2)));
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
            // With auto-commit off, the receiver row, the deletes and the inserts are committed
            // together below, or undone together by rollback.
            conn.setAutoCommit(false);
            long savedId = id;
            try (PreparedStatement add = conn.prepareStatement("INSERT INTO RPS_RECEIVER (LOGIN_NAME, PASSWORD) VALUES (?, ?)",
                    Statement.RETURN_GENERATED_KEYS);
                PreparedStatement update = conn.prepareStatement("UPDATE RPS_RECEIVER SET LOGIN_NAME = ?, PASSWORD = ? WHERE ID = ?");
                PreparedStatement clear = conn.prepareStatement("DELETE FROM RPS_IP_RESTRICTION WHERE RECEIVER_ID = ?");
                PreparedStatement ip = conn.prepareStatement("INSERT INTO RPS_IP_RESTRICTION (RECEIVER_ID, ID, FROM_IP, TO_IP) VALUES (?, ?, ?, ?)");
                PreparedStatement clearHomes = conn.prepareStatement("DELETE FROM RPS_HOME_MAPPING WHERE RECEIVER_ID = ?");
                PreparedStatement home = conn.prepareStatement("INSERT INTO RPS_HOME_MAPPING (RECEIVER_ID, OBS_HOME, RPS_DIR) VALUES (?, ?, ?)"))
            {
                // Example: a new bean (id 0) runs the INSERT with two parameters, while a loaded
                // one with id 5 runs the UPDATE with 5 as its third parameter.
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
                    // The generated key becomes the id before the child rows are written, since
                    // they carry it as RECEIVER_ID.
                    try (ResultSet rs = add.getGeneratedKeys())
                    {
                        rs.next();
                        id = rs.getLong(1);
                    }
                }
                // All stored ranges of the receiver are deleted and the bean's list is inserted
                // again with each range's own id, so a range removed from the list disappears; an
                // empty list leaves none.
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
                // Home mappings are replaced the same way as the ranges.
                clearHomes.setLong(1, id);
                clearHomes.executeUpdate();
                for (ReplicationSystem$HomeMappingBean m : userHomeMappings)
                {
                    home.setLong(1, id);
                    home.setString(2, m.getOBSHome());
                    home.setString(3, m.getRPSDir());
                    home.executeUpdate();
                }
                conn.commit();
            }
            catch (SQLException e)
            {
                // A new receiver's id goes back to 0 because its INSERT is rolled back too;
                // otherwise the bean would hold the id of a row that does not exist, and the next
                // save would update nothing.
                id = savedId;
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

    /**
     * Returns the field itself, not a copy.
     */
    public ArrayList<EditIPRestrictionBean> getIPRestrictions()
    {
        return ipRestrictions;
    }

    public int getObsVersion()
    {
        return obsVersion;
    }

    public void setObsVersion(int obsVersion)
    {
        this.obsVersion = obsVersion;
    }

    public String getObsProtocol()
    {
        return obsProtocol;
    }

    public void setObsProtocol(String obsProtocol)
    {
        this.obsProtocol = obsProtocol;
    }

    public String getObsHost()
    {
        return obsHost;
    }

    public void setObsHost(String obsHost)
    {
        this.obsHost = obsHost;
    }

    public long getObsPort()
    {
        return obsPort;
    }

    public void setObsPort(long obsPort)
    {
        this.obsPort = obsPort;
    }

    public String getObsSysUser()
    {
        return obsSysUser;
    }

    public void setObsSysUser(String obsSysUser)
    {
        this.obsSysUser = obsSysUser;
    }

    public String getObsSysPwd()
    {
        return obsSysPwd;
    }

    public void setObsSysPwd(String obsSysPwd)
    {
        this.obsSysPwd = obsSysPwd;
    }

    public String getSystemHome()
    {
        return systemHome;
    }

    public void setSystemHome(String systemHome)
    {
        this.systemHome = systemHome;
    }

    public List<ReplicationSystem$HomeMappingBean> getUserHomeMappings()
    {
        return userHomeMappings;
    }

    public void setUserHomeMappings(List<ReplicationSystem$HomeMappingBean> userHomeMappings)
    {
        this.userHomeMappings = userHomeMappings;
    }

    public boolean isUpdate()
    {
        return update;
    }

    public void setUpdate(boolean update)
    {
        this.update = update;
    }

    public boolean getResetCallTrigger()
    {
        return resetCallTrigger;
    }

    public void setResetCallTrigger(boolean resetCallTrigger)
    {
        this.resetCallTrigger = resetCallTrigger;
    }
}
