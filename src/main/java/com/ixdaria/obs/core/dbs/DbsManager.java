package com.ixdaria.obs.core.dbs;

import com.ixdaria.cbs.account.Admin;
import com.ixdaria.obs.core.cxp.User;
import com.ixdaria.obs.core.dbs.admin.BackupJobRecord;
import com.ixdaria.obx.cxp.obs.BackupSet;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.sqlite.SQLiteDataSource;

/**
 * The server's database (SQLite): settings, system users, backup users and the system log.
 */
public class DbsManager
{
    /**
     * Each method takes its own connection from this source and closes it when done, so no two
     * calls share a transaction.
     */
    private final SQLiteDataSource dataSource = new SQLiteDataSource();

    public DbsManager(File dbFile) throws SQLException
    {
        // SQLite creates the file on the first connection when it does not exist.
        dataSource.setUrl("jdbc:sqlite:" + dbFile.getAbsolutePath());
        // Runs on every start. IF NOT EXISTS leaves tables and views already there as they are, so
        // a column added to a definition here does not reach a database that already has the
        // table.
        try (Connection conn = getConnection(); Statement st = conn.createStatement())
        {
            // NAME is the key, so setSetting's INSERT OR REPLACE overwrites the old value of a
            // name.
            st.executeUpdate("CREATE TABLE IF NOT EXISTS SETTING (NAME TEXT PRIMARY KEY, VALUE TEXT)");
            // A second system user of the same name fails the UNIQUE constraint, and addSysUser
            // throws SQLException.
            st.executeUpdate("CREATE TABLE IF NOT EXISTS SYS_USER (ID INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT UNIQUE NOT NULL, "
                + "PWD TEXT NOT NULL, ROLE TEXT NOT NULL)");
            // NAME is unique, so addUser throws for a name already taken. getUser reads a LOCKED
            // of 0 as false and any other value as true.
            st.executeUpdate("CREATE TABLE IF NOT EXISTS USERS (ID INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT UNIQUE NOT NULL, "
                + "PWD TEXT NOT NULL, TYPE TEXT NOT NULL, STATUS TEXT NOT NULL, ALIAS TEXT NOT NULL DEFAULT '', LOCKED INTEGER NOT NULL DEFAULT 0)");
            // LOG_TIME is in milliseconds since the epoch, as addSystemLog writes it.
            st.executeUpdate("CREATE TABLE IF NOT EXISTS SYSTEM_LOG (ID INTEGER PRIMARY KEY AUTOINCREMENT, LOG_TIME INTEGER NOT NULL, "
                + "TYPE TEXT NOT NULL, LOGIN_NAME TEXT, HOST TEXT, MESSAGE TEXT)");
            st.executeUpdate("CREATE TABLE IF NOT EXISTS USER_CONTACT (ID INTEGER PRIMARY KEY AUTOINCREMENT, LOGIN_NAME TEXT NOT NULL, "
                + "NAME TEXT, EMAIL TEXT NOT NULL, ENCRYPT_EMAIL TEXT NOT NULL DEFAULT 'Y')");
            // A backup set ID is unique only within its user.
            st.executeUpdate("CREATE TABLE IF NOT EXISTS BACKUP_SET (LOGIN_NAME TEXT NOT NULL, ID TEXT NOT NULL, NAME TEXT NOT NULL, "
                + "LAST_BACKUP_START_TIME INTEGER NOT NULL DEFAULT 0, PRIMARY KEY (LOGIN_NAME, ID))");
            st.executeUpdate("CREATE TABLE IF NOT EXISTS AD_GROUP (ID INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT UNIQUE NOT NULL)");
            // AD_GROUP_LIST holds advertisement group IDs separated by ','; START_DATE is
            // year-month-day text.
            st.executeUpdate("CREATE TABLE IF NOT EXISTS ADVERTISEMENT (ID INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT NOT NULL, "
                + "AD_GROUP_LIST TEXT, START_DATE TEXT, TEXT TEXT, TEXT_ANIMATION TEXT, TEXT_ALIGN TEXT, TARGET TEXT, TRACKING TEXT, "
                + "DISPLAY_TIME TEXT, HITS INTEGER NOT NULL DEFAULT 0)");
            // END_TIME 0 marks a job still running, and the queries below pick running jobs by it.
            // A job has one row per destination.
            st.executeUpdate("CREATE TABLE IF NOT EXISTS BACKUP_JOB (LOGIN_NAME TEXT NOT NULL, BSET_ID TEXT NOT NULL, JOB_ID TEXT NOT NULL, "
                + "DEST_ID TEXT NOT NULL DEFAULT '', START_TIME INTEGER NOT NULL, END_TIME INTEGER NOT NULL DEFAULT 0, "
                + "STOP_REQUESTED INTEGER NOT NULL DEFAULT 0, CURRENT_FILE TEXT NOT NULL DEFAULT '', CURRENT_FILE_COUNT INTEGER NOT NULL DEFAULT 0, "
                + "TOTAL_FILE_COUNT INTEGER NOT NULL DEFAULT 0, UPLOADED_SIZE INTEGER NOT NULL DEFAULT 0, TOTAL_SIZE INTEGER NOT NULL DEFAULT 0, "
                + "UPLOAD_TIME INTEGER NOT NULL DEFAULT 0, PRIMARY KEY (LOGIN_NAME, BSET_ID, JOB_ID, DEST_ID))");
            st.executeUpdate("CREATE TABLE IF NOT EXISTS ADMIN_CONTACT (ID INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT NOT NULL, "
                + "EMAIL TEXT NOT NULL, ENCRYPT_EMAIL TEXT NOT NULL DEFAULT 'N', OWNER TEXT NOT NULL DEFAULT '', RECEIVE_BCC TEXT NOT NULL DEFAULT 'N')");
            st.executeUpdate("CREATE TABLE IF NOT EXISTS EMAIL_SERVER (ID INTEGER PRIMARY KEY AUTOINCREMENT, HOST TEXT NOT NULL, "
                + "PORT INTEGER NOT NULL DEFAULT 25, LOGIN_NAME TEXT NOT NULL DEFAULT '', PASSWORD TEXT NOT NULL DEFAULT '', "
                + "TLS TEXT NOT NULL DEFAULT 'N', ENABLED TEXT NOT NULL DEFAULT 'Y')");
            st.executeUpdate("CREATE TABLE IF NOT EXISTS USER_HOST_INFO (LOGIN_NAME TEXT PRIMARY KEY, HOST_INFO TEXT NOT NULL)");
            st.executeUpdate("CREATE TABLE IF NOT EXISTS USER_GROUP (ID INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT NOT NULL, "
                + "USER_TYPE TEXT NOT NULL, OWNER TEXT NOT NULL DEFAULT '')");
            // The key makes a membership unique; addUserGroupMember's INSERT OR IGNORE relies on
            // it to report a second add as false.
            st.executeUpdate("CREATE TABLE IF NOT EXISTS USER_GROUP_MEMBER (GROUP_ID INTEGER NOT NULL, LOGIN_NAME TEXT NOT NULL, "
                + "PRIMARY KEY (GROUP_ID, LOGIN_NAME))");
            st.executeUpdate("CREATE TABLE IF NOT EXISTS POLICY_GROUP (ID INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT NOT NULL, "
                + "USER_TYPE TEXT NOT NULL, OWNER TEXT NOT NULL DEFAULT '')");
            st.executeUpdate("CREATE TABLE IF NOT EXISTS USER_GROUP_POLICY (USER_GROUP_ID INTEGER NOT NULL, POLICY_GROUP_ID INTEGER NOT NULL, "
                + "PRIMARY KEY (USER_GROUP_ID, POLICY_GROUP_ID))");
            // There is one quota per user and type, and updateQuota replaces it.
            st.executeUpdate("CREATE TABLE IF NOT EXISTS USER_QUOTA (LOGIN_NAME TEXT NOT NULL, QUOTA_TYPE TEXT NOT NULL, QUOTA INTEGER NOT NULL, "
                + "PRIMARY KEY (LOGIN_NAME, QUOTA_TYPE))");
            st.executeUpdate("CREATE TABLE IF NOT EXISTS RDR_BACKUP_SERVER (ID INTEGER PRIMARY KEY AUTOINCREMENT, HOSTNAME TEXT NOT NULL, "
                + "LOGIN_NAME TEXT NOT NULL DEFAULT '', PASSWORD TEXT NOT NULL DEFAULT '', SSL_ENABLED TEXT NOT NULL DEFAULT 'N', "
                + "SSL_PORT INTEGER NOT NULL DEFAULT 0, HTTP_ENABLED TEXT NOT NULL DEFAULT 'N', HTTP_PORT INTEGER NOT NULL DEFAULT 0, "
                + "ENABLED TEXT NOT NULL DEFAULT 'N')");
            st.executeUpdate("CREATE TABLE IF NOT EXISTS RPS_TRAFFIC_LIMIT (ID INTEGER PRIMARY KEY, NAME TEXT NOT NULL DEFAULT '', "
                + "ALWAYS TEXT NOT NULL DEFAULT 'N', FROM_DAY INTEGER NOT NULL, FROM_HOUR INTEGER NOT NULL, FROM_MIN INTEGER NOT NULL, "
                + "TO_DAY INTEGER NOT NULL, TO_HOUR INTEGER NOT NULL, TO_MIN INTEGER NOT NULL, MAX_RATE REAL NOT NULL, RATE_UNIT INTEGER NOT NULL)");
            st.executeUpdate("CREATE TABLE IF NOT EXISTS USER_GROUP_BILLING_CONTACT (ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "GROUP_ID INTEGER NOT NULL, NAME TEXT NOT NULL, EMAIL TEXT NOT NULL)");
            // the backup users whose clients are to update themselves to the server's client version
            st.executeUpdate("CREATE TABLE IF NOT EXISTS USER_AUTO_UPDATE (LOGIN_NAME TEXT PRIMARY KEY)");
            // the reports of a user's restore, granular restore, restore drill and utility jobs, by TYPE
            st.executeUpdate("CREATE TABLE IF NOT EXISTS JOB_REPORT (ID INTEGER PRIMARY KEY AUTOINCREMENT, TYPE TEXT NOT NULL, "
                + "LOGIN_NAME TEXT NOT NULL, BSET_ID TEXT NOT NULL, JOB_ID TEXT NOT NULL, DEST_ID TEXT NOT NULL DEFAULT '', "
                + "START_TIME INTEGER NOT NULL, END_TIME INTEGER NOT NULL DEFAULT 0, STATUS TEXT NOT NULL DEFAULT '', "
                + "FILE_COUNT INTEGER NOT NULL DEFAULT 0, SIZE INTEGER NOT NULL DEFAULT 0)");
            // the settings of a backup set as its client last reported them (UpdateBackupSet's "BackupSet" JSON)
            st.executeUpdate("CREATE TABLE IF NOT EXISTS BACKUP_SET_SETTINGS (LOGIN_NAME TEXT NOT NULL, ID TEXT NOT NULL, SETTINGS TEXT NOT NULL, "
                + "PRIMARY KEY (LOGIN_NAME, ID))");
            st.executeUpdate("CREATE TABLE IF NOT EXISTS USER_CLIENT_TYPE (LOGIN_NAME TEXT PRIMARY KEY, CLIENT_TYPE TEXT NOT NULL)");
            // a policy group's settings, by part (e.g. "UserSettings"), as JSON
            st.executeUpdate("CREATE TABLE IF NOT EXISTS POLICY_SETTINGS (POLICY_GROUP_ID INTEGER NOT NULL, PART TEXT NOT NULL, "
                + "SETTINGS TEXT NOT NULL, PRIMARY KEY (POLICY_GROUP_ID, PART))");
            // the time zone and language a user's client last set in its profile
            st.executeUpdate("CREATE TABLE IF NOT EXISTS USER_PROFILE (LOGIN_NAME TEXT PRIMARY KEY, TIMEZONE TEXT NOT NULL DEFAULT '', "
                + "LANGUAGE TEXT NOT NULL DEFAULT '')");
            // the debug logging options (settings "debug." and the key, EditDebug) as the debug options list reads them
            st.executeUpdate("CREATE VIEW IF NOT EXISTS ListDebugsTable AS SELECT ROWID AS ID, substr(NAME, 7) AS Key, VALUE AS Value "
                + "FROM SETTING WHERE NAME LIKE 'debug.%'");
            // the backup sets this server replicates (BSET_ID '': all the user's backup sets)
            st.executeUpdate("CREATE TABLE IF NOT EXISTS REP_BSET (ID INTEGER PRIMARY KEY AUTOINCREMENT, LOGIN_NAME TEXT NOT NULL, "
                + "BSET_ID TEXT NOT NULL DEFAULT '', UNIQUE (LOGIN_NAME, BSET_ID))");
            // the replication sender's traffic limits, as the receiver's (RPS_TRAFFIC_LIMIT)
            st.executeUpdate("CREATE TABLE IF NOT EXISTS REP_TRAFFIC_LIMIT (ID INTEGER PRIMARY KEY, NAME TEXT NOT NULL DEFAULT '', "
                + "ALWAYS TEXT NOT NULL DEFAULT 'N', FROM_DAY INTEGER NOT NULL, FROM_HOUR INTEGER NOT NULL, FROM_MIN INTEGER NOT NULL, "
                + "TO_DAY INTEGER NOT NULL, TO_HOUR INTEGER NOT NULL, TO_MIN INTEGER NOT NULL, MAX_RATE REAL NOT NULL, RATE_UNIT INTEGER NOT NULL)");
            // the replication receivers: the logins senders sign in with, and the sender IP ranges each accepts
            st.executeUpdate("CREATE TABLE IF NOT EXISTS RPS_RECEIVER (ID INTEGER PRIMARY KEY AUTOINCREMENT, LOGIN_NAME TEXT UNIQUE NOT NULL, "
                + "PASSWORD TEXT NOT NULL DEFAULT '')");
            st.executeUpdate("CREATE TABLE IF NOT EXISTS RPS_IP_RESTRICTION (RECEIVER_ID INTEGER NOT NULL, ID INTEGER NOT NULL, "
                + "FROM_IP TEXT NOT NULL, TO_IP TEXT NOT NULL, PRIMARY KEY (RECEIVER_ID, ID))");
            // the folder of a replication receiver that each user home of its sending server maps to
            st.executeUpdate("CREATE TABLE IF NOT EXISTS RPS_HOME_MAPPING (RECEIVER_ID INTEGER NOT NULL, OBS_HOME TEXT NOT NULL, "
                + "RPS_DIR TEXT NOT NULL DEFAULT '')");
            // the IP address ranges the server allows (the advanced settings' runtime options), and the view its list reads
            st.executeUpdate("CREATE TABLE IF NOT EXISTS ALLOWED_IP_ON_SERVER (ID INTEGER PRIMARY KEY AUTOINCREMENT, FROM_IP TEXT NOT NULL, "
                + "TO_IP TEXT NOT NULL)");
            // "From" and "To" are quoted because FROM and TO are SQL keywords.
            st.executeUpdate("CREATE VIEW IF NOT EXISTS ListAllowedIPInServerTable AS SELECT ID, FROM_IP AS \"From\", TO_IP AS \"To\" "
                + "FROM ALLOWED_IP_ON_SERVER");
            // the replication logs: what this server sent to its replication receiver (by backup user and backup set), and what the
            // senders sent to this server as a receiver (by their receiver login and backup user)
            st.executeUpdate("CREATE TABLE IF NOT EXISTS REP_LOG (ID INTEGER PRIMARY KEY AUTOINCREMENT, LOG_TIME INTEGER NOT NULL, "
                + "LOGIN_NAME TEXT NOT NULL DEFAULT '', BSET_ID TEXT NOT NULL DEFAULT '', TYPE TEXT NOT NULL, MESSAGE TEXT)");
            st.executeUpdate("CREATE TABLE IF NOT EXISTS RPS_REP_LOG (ID INTEGER PRIMARY KEY AUTOINCREMENT, LOG_TIME INTEGER NOT NULL, "
                + "RECEIVER TEXT NOT NULL DEFAULT '', LOGIN_NAME TEXT NOT NULL DEFAULT '', TYPE TEXT NOT NULL, MESSAGE TEXT)");
            // the delegate administrators of the system users (reseller accounts an owner manages), by their IDs
            st.executeUpdate("CREATE TABLE IF NOT EXISTS SYS_USER_DELEGATE (OWNER_ID TEXT NOT NULL, DELEGATE_ID TEXT NOT NULL, "
                + "PRIMARY KEY (OWNER_ID, DELEGATE_ID))");
            // the SNMP log (the traps the server sent), as the system log; the messages the server received (its message history)
            st.executeUpdate("CREATE TABLE IF NOT EXISTS SNMP_LOG (ID INTEGER PRIMARY KEY AUTOINCREMENT, LOG_TIME INTEGER NOT NULL, "
                + "TYPE TEXT NOT NULL, LOGIN_NAME TEXT, HOST TEXT, MESSAGE TEXT)");
            st.executeUpdate("CREATE TABLE IF NOT EXISTS MESSAGE (ID INTEGER PRIMARY KEY AUTOINCREMENT, MSG_TIME INTEGER NOT NULL, "
                + "TYPE TEXT NOT NULL DEFAULT '', PUB_DATE INTEGER NOT NULL DEFAULT 0, TITLE TEXT NOT NULL DEFAULT '', LINK TEXT NOT NULL DEFAULT '', "
                + "CONTENT TEXT NOT NULL DEFAULT '')");
            // the backup sets the data migration skips
            st.executeUpdate("CREATE TABLE IF NOT EXISTS SKIP_BSET_MIGRATION (ID INTEGER PRIMARY KEY AUTOINCREMENT, LOGIN_NAME TEXT NOT NULL, "
                + "BSET_ID TEXT NOT NULL, UNIQUE (LOGIN_NAME, BSET_ID))");
        }
    }

    /**
     * Returns a new connection on each call, and the caller closes it.
     */
    public Connection getConnection() throws SQLException
    {
        return dataSource.getConnection();
    }

    /** Runs the statement with these values for its parameters, in order; the number of rows it changed. */
    private int update(String sql, Object... values) throws SQLException
    {
        // With JDBC's default auto-commit, the change is committed as soon as the statement runs.
        try (Connection conn = getConnection(); PreparedStatement ps = bind(conn.prepareStatement(sql), values))
        {
            return ps.executeUpdate();
        }
    }

    /** The statement, its parameters set to these values in order. */
    private static PreparedStatement bind(PreparedStatement ps, Object... values) throws SQLException
    {
        for (int i = 0; i < values.length; i++)
        {
            // JDBC parameters count from 1.
            ps.setObject(i + 1, values[i]);
        }
        return ps;
    }

    /** Runs the INSERT statement with these values for its parameters, in order; the ID of the row it added. */
    private long insert(String sql, Object... values) throws SQLException
    {
        // Meant for an INSERT that adds one row: the first generated key is read without checking
        // that there is one.
        try (Connection conn = getConnection(); PreparedStatement ps = bind(conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS), values))
        {
            ps.executeUpdate();
            try (ResultSet rs = ps.getGeneratedKeys())
            {
                rs.next();
                return rs.getLong(1);
            }
        }
    }

    /** The first column of the first row the query gives for the one parameter; null when it gives none. */
    private String queryString(String sql, String param) throws SQLException
    {
        try (Connection conn = getConnection(); PreparedStatement ps = conn.prepareStatement(sql))
        {
            ps.setString(1, param);
            try (ResultSet rs = ps.executeQuery())
            {
                // A NULL value also gives null, the same as no row.
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }

    /** The first column of every row the query gives for the one parameter, in the query's order. */
    private List<String> queryStrings(String sql, String param) throws SQLException
    {
        List<String> values = new ArrayList<String>();
        try (Connection conn = getConnection(); PreparedStatement ps = conn.prepareStatement(sql))
        {
            ps.setString(1, param);
            try (ResultSet rs = ps.executeQuery())
            {
                while (rs.next())
                {
                    values.add(rs.getString(1));
                }
            }
        }
        return values;
    }

    public String getSetting(String name) throws SQLException
    {
        return queryString("SELECT VALUE FROM SETTING WHERE NAME = ?", name);
    }

    public void setSetting(String name, String value) throws SQLException
    {
        update("INSERT OR REPLACE INTO SETTING (NAME, VALUE) VALUES (?, ?)", name, value);
    }

    public List<Admin> getSysUsers() throws SQLException
    {
        ArrayList<Admin> admins = new ArrayList<Admin>();
        try (Connection conn = getConnection();
            PreparedStatement ps = conn.prepareStatement("SELECT ID, NAME, PWD, ROLE FROM SYS_USER ORDER BY ID");
            ResultSet rs = ps.executeQuery())
        {
            while (rs.next())
            {
                admins.add(new Admin(Long.toString(rs.getLong(1)), rs.getString(2), rs.getString(3), rs.getString(4)));
            }
        }
        return admins;
    }

    /**
     * Compares in Java with equals, so the match is exact and case-sensitive.
     */
    public Admin getSysUser(String name) throws SQLException
    {
        for (Admin a : getSysUsers())
        {
            if (a.getName().equals(name))
            {
                return a;
            }
        }
        return null;
    }

    /**
     * The IDs of the delegate administrators of the system user ownerId, in the order they were added.
     */
    public List<String> getDelegateAdmins(String ownerId) throws SQLException
    {
        // ROWID grows as rows are added, so this is the order of adding.
        return queryStrings("SELECT DELEGATE_ID FROM SYS_USER_DELEGATE WHERE OWNER_ID = ? ORDER BY ROWID", ownerId);
    }

    /**
     * The ID of the system user that has delegateId among its delegate administrators; empty when
     * none has.
     */
    public String getDelegateOwner(String delegateId) throws SQLException
    {
        // When several owners list the delegate, the one added first is given.
        String value = queryString("SELECT OWNER_ID FROM SYS_USER_DELEGATE WHERE DELEGATE_ID = ? ORDER BY ROWID", delegateId);
        return value == null ? "" : value;
    }

    public void addDelegateAdmin(String ownerId, String delegateId) throws SQLException
    {
        // Adding a pair that is already there does nothing.
        update("INSERT OR IGNORE INTO SYS_USER_DELEGATE (OWNER_ID, DELEGATE_ID) VALUES (?, ?)", ownerId, delegateId);
    }

    public void removeDelegateAdmin(String ownerId, String delegateId) throws SQLException
    {
        update("DELETE FROM SYS_USER_DELEGATE WHERE OWNER_ID = ? AND DELEGATE_ID = ?", ownerId, delegateId);
    }

    public void addSysUser(String name, String pwd, String role) throws SQLException
    {
        update("INSERT INTO SYS_USER (NAME, PWD, ROLE) VALUES (?, ?, ?)", name, pwd, role);
    }

    public void updateSysUserPwd(String name, String pwd) throws SQLException
    {
        // An unknown name changes no row and raises no error.
        update("UPDATE SYS_USER SET PWD = ? WHERE NAME = ?", pwd, name);
    }

    /**
     * Sets a backup user's password; false when there is no user of this name.
     */
    public boolean updateUserPwd(String name, String pwd) throws SQLException
    {
        return update("UPDATE USERS SET PWD = ? WHERE NAME = ?", pwd, name) > 0;
    }

    public User getUser(String name) throws SQLException
    {
        try (Connection conn = getConnection();
            PreparedStatement ps = conn.prepareStatement("SELECT ID, NAME, PWD, TYPE, STATUS, ALIAS, LOCKED FROM USERS WHERE NAME = ?"))
        {
            ps.setString(1, name);
            try (ResultSet rs = ps.executeQuery())
            {
                // ID becomes its decimal text.
                return rs.next() ? new User(Long.toString(rs.getLong(1)), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5),
                    rs.getString(6), rs.getInt(7) != 0) : null;
            }
        }
    }

    /**
     * The user of this name owned by owner ("" the system admin); null when there is none.
     */
    public User getUser(String name, String owner) throws SQLException
    {
        User user = getUser(name);
        // A user of another owner is given as null, the same as an unknown one.
        return ((user != null) && user.getOwner().equals(owner)) ? user : null;
    }

    /**
     * All backup users' login names, sorted.
     */
    public List<String> getUserNames() throws SQLException
    {
        ArrayList<String> names = new ArrayList<String>();
        // ORDER BY NAME uses SQLite's default BINARY collation, so upper case sorts before lower:
        // "Zed" comes before "alice".
        try (Connection conn = getConnection();
            PreparedStatement ps = conn.prepareStatement("SELECT NAME FROM USERS ORDER BY NAME");
            ResultSet rs = ps.executeQuery())
        {
            while (rs.next())
            {
                names.add(rs.getString(1));
            }
        }
        return names;
    }

    public List<BackupSet> getBackupSets(String loginName) throws SQLException
    {
        ArrayList<BackupSet> sets = new ArrayList<BackupSet>();
        try (Connection conn = getConnection();
            PreparedStatement ps = conn.prepareStatement(
                "SELECT ID, NAME, LAST_BACKUP_START_TIME FROM BACKUP_SET WHERE LOGIN_NAME = ? ORDER BY ID"))
        {
            ps.setString(1, loginName);
            try (ResultSet rs = ps.executeQuery())
            {
                while (rs.next())
                {
                    sets.add(new BackupSet(rs.getString(1), rs.getString(2), rs.getLong(3)));
                }
            }
        }
        return sets;
    }

    /**
     * Adds the backup set, or replaces the user's set of the same ID.
     */
    public void updateBackupSet(String loginName, BackupSet set) throws SQLException
    {
        // The (LOGIN_NAME, ID) key makes this replace the user's set of the same ID.
        update("INSERT OR REPLACE INTO BACKUP_SET (LOGIN_NAME, ID, NAME, LAST_BACKUP_START_TIME) VALUES (?, ?, ?, ?)",
            loginName, set.getID(), set.getName(), set.getLastBackupStartTime());
    }

    /**
     * Removes the user's backup set of this ID; false when the user has none of that ID.
     */
    public boolean removeBackupSet(String loginName, String id) throws SQLException
    {
        // Removes only the BACKUP_SET row; the set's BACKUP_SET_SETTINGS and BACKUP_JOB rows stay.
        return update("DELETE FROM BACKUP_SET WHERE LOGIN_NAME = ? AND ID = ?", loginName, id) > 0;
    }

    public void addUser(String name, String pwd, String type) throws SQLException
    {
        // A new user is enabled, and the defaults give it ALIAS '' and LOCKED 0.
        update("INSERT INTO USERS (NAME, PWD, TYPE, STATUS) VALUES (?, ?, ?, ?)", name, pwd, type, User.STATUS_ENABLE);
    }

    public void updateUserStatus(String name, String status) throws SQLException
    {
        update("UPDATE USERS SET STATUS = ? WHERE NAME = ?", status, name);
    }

    /**
     * Removes the backup user of this name with its contacts, group memberships, profile and backup
     * sets; false when there is no such user. Its logs and reports stay.
     */
    public boolean removeUser(String name) throws SQLException
    {
        // Each delete commits on its own connection, so if one fails, the tables before it are
        // already cleared and the USERS row stays. Table names cannot be parameters, so they are
        // joined into the SQL; only these fixed names go in.
        for (String table : new String[] {"USER_CONTACT", "USER_GROUP_MEMBER", "USER_PROFILE", "BACKUP_SET", "BACKUP_SET_SETTINGS"})
        {
            update("DELETE FROM " + table + " WHERE LOGIN_NAME = ?", name);
        }
        return update("DELETE FROM USERS WHERE NAME = ?", name) > 0;
    }

    /**
     * Sets the status (User.STATUS_ENABLE or User.STATUS_SUSPENDED) and adds the change to changes.
     */
    @SneakyThrows
    public void updateUserStatus(String name, String status, List changes, String owner)
    {
        // Only the two statuses are accepted. With @SneakyThrows, this exception and any
        // SQLException below reach the caller undeclared.
        if (!User.STATUS_ENABLE.equals(status) && !User.STATUS_SUSPENDED.equals(status))
        {
            throw new DbsException("[Error] Invalid status '" + status + "'");
        }
        User user = getUser(name, owner);
        if (user == null)
        {
            throw new NoSuchUserException(name);
        }
        // The user was read before this change, so user.getStatus() below is the old status,
        // giving "Status=<old>-><new>".
        updateUserStatus(name, status);
        com.ixdaria.obs.core.CoreSettings.getUserCacheManager().invalidate(name);
        changes.add("Status=" + user.getStatus() + "->" + status);
    }

    public void addUserContact(String loginName, String name, String email) throws SQLException
    {
        // ENCRYPT_EMAIL takes its default 'Y'.
        update("INSERT INTO USER_CONTACT (LOGIN_NAME, NAME, EMAIL) VALUES (?, ?, ?)", loginName, name, email);
    }

    /**
     * The user's contacts as {ID, NAME, EMAIL, ENCRYPT_EMAIL}, in the order they were added.
     */
    public List<String[]> getUserContacts(String loginName) throws SQLException
    {
        ArrayList<String[]> contacts = new ArrayList<String[]>();
        try (Connection conn = getConnection();
            PreparedStatement ps = conn.prepareStatement("SELECT ID, NAME, EMAIL, ENCRYPT_EMAIL FROM USER_CONTACT WHERE LOGIN_NAME = ? ORDER BY ID"))
        {
            ps.setString(1, loginName);
            try (ResultSet rs = ps.executeQuery())
            {
                while (rs.next())
                {
                    contacts.add(new String[] {Long.toString(rs.getLong(1)), rs.getString(2), rs.getString(3), rs.getString(4)});
                }
            }
        }
        return contacts;
    }

    /**
     * Stores the name, e-mail address and encryption (Y/N) of the user's contact of this ID; false
     * when the user has none of that ID.
     */
    public boolean updateUserContact(String loginName, long id, String name, String email, boolean encrypt) throws SQLException
    {
        // LOGIN_NAME in the WHERE keeps a contact ID of another user from being changed. encrypt
        // is stored as "Y" or "N".
        return update("UPDATE USER_CONTACT SET NAME = ?, EMAIL = ?, ENCRYPT_EMAIL = ? WHERE LOGIN_NAME = ? AND ID = ?", name, email,
            encrypt ? "Y" : "N", loginName, id) > 0;
    }

    /**
     * Removes the user's contact of this ID; false when the user has none of that ID.
     */
    public boolean removeUserContact(String loginName, long id) throws SQLException
    {
        return update("DELETE FROM USER_CONTACT WHERE LOGIN_NAME = ? AND ID = ?", loginName, id) > 0;
    }

    /**
     * Sets a backup user's alias (the display name of the profile); false when there is no user of this name.
     */
    public boolean updateUserAlias(String name, String alias) throws SQLException
    {
        return update("UPDATE USERS SET ALIAS = ? WHERE NAME = ?", alias, name) > 0;
    }

    /**
     * Adds a user group of this name, type of users and owner ("" the system admin); its new ID.
     */
    public long addUserGroup(String name, String userType, String owner) throws SQLException
    {
        return insert("INSERT INTO USER_GROUP (NAME, USER_TYPE, OWNER) VALUES (?, ?, ?)", name, userType, owner);
    }

    /**
     * All user groups, by ID, each with its members' login names.
     */
    public List<com.ixdaria.afc.cpf.UserGroup> getUserGroups() throws SQLException
    {
        ArrayList<com.ixdaria.afc.cpf.UserGroup> groups = new ArrayList<com.ixdaria.afc.cpf.UserGroup>();
        // ps is prepared once on the same connection and rerun for each group row, one member
        // query per group.
        try (Connection conn = getConnection(); Statement st = conn.createStatement();
            ResultSet rs = st.executeQuery("SELECT ID, NAME, USER_TYPE, OWNER FROM USER_GROUP ORDER BY ID");
            PreparedStatement ps = conn.prepareStatement("SELECT LOGIN_NAME FROM USER_GROUP_MEMBER WHERE GROUP_ID = ? ORDER BY LOGIN_NAME"))
        {
            while (rs.next())
            {
                com.ixdaria.afc.cpf.UserGroup g = new com.ixdaria.afc.cpf.UserGroup();
                g.setGroupID(Long.toString(rs.getLong(1)));
                g.setGroupName(rs.getString(2));
                g.setUserType(rs.getString(3));
                g.setOwner(rs.getString(4));
                ArrayList<String> members = new ArrayList<String>();
                ps.setLong(1, rs.getLong(1));
                try (ResultSet m = ps.executeQuery())
                {
                    while (m.next())
                    {
                        members.add(m.getString(1));
                    }
                }
                g.setOptMemberIDs(members);
                groups.add(g);
            }
        }
        return groups;
    }

    /**
     * The IDs of the user groups the user belongs to.
     */
    public List<String> getUserGroupIDs(String loginName) throws SQLException
    {
        ArrayList<String> ids = new ArrayList<String>();
        try (Connection conn = getConnection();
            PreparedStatement ps = conn.prepareStatement("SELECT GROUP_ID FROM USER_GROUP_MEMBER WHERE LOGIN_NAME = ? ORDER BY GROUP_ID"))
        {
            ps.setString(1, loginName);
            try (ResultSet rs = ps.executeQuery())
            {
                while (rs.next())
                {
                    ids.add(Long.toString(rs.getLong(1)));
                }
            }
        }
        return ids;
    }

    /**
     * Puts the user into the user group; false when there is no such group or user, or the user is in it already.
     */
    public boolean addUserGroupMember(long groupID, String loginName) throws SQLException
    {
        // The cross join gives a row only when both the group and the user exist, so a missing one
        // inserts nothing. OR IGNORE also gives 0 rows for an existing membership.
        return update("INSERT OR IGNORE INTO USER_GROUP_MEMBER (GROUP_ID, LOGIN_NAME) " + "SELECT G.ID, U.NAME FROM USER_GROUP G, USERS U WHERE G.ID = ? AND U.NAME = ?",
            groupID, loginName) > 0;
    }

    public boolean removeUserGroupMember(long groupID, String loginName) throws SQLException
    {
        // Gives false when the user was not a member.
        return update("DELETE FROM USER_GROUP_MEMBER WHERE GROUP_ID = ? AND LOGIN_NAME = ?", groupID, loginName) > 0;
    }

    /**
     * Adds a policy group of this name, type of users and owner ("" the system admin); its new ID.
     */
    public long addPolicyGroup(String name, String userType, String owner) throws SQLException
    {
        return insert("INSERT INTO POLICY_GROUP (NAME, USER_TYPE, OWNER) VALUES (?, ?, ?)", name, userType, owner);
    }

    /**
     * All policy groups, by ID, each with the IDs of the user groups it is attached to as its members.
     */
    public List<com.ixdaria.afc.cpf.PolicyGroup> getPolicyGroups() throws SQLException
    {
        ArrayList<com.ixdaria.afc.cpf.PolicyGroup> groups = new ArrayList<com.ixdaria.afc.cpf.PolicyGroup>();
        try (Connection conn = getConnection(); Statement st = conn.createStatement();
            ResultSet rs = st.executeQuery("SELECT ID, NAME, USER_TYPE, OWNER FROM POLICY_GROUP ORDER BY ID");
            PreparedStatement ps = conn.prepareStatement("SELECT USER_GROUP_ID FROM USER_GROUP_POLICY WHERE POLICY_GROUP_ID = ? ORDER BY USER_GROUP_ID"))
        {
            while (rs.next())
            {
                com.ixdaria.afc.cpf.PolicyGroup g = new com.ixdaria.afc.cpf.PolicyGroup();
                g.setGroupID(Long.toString(rs.getLong(1)));
                g.setGroupName(rs.getString(2));
                g.setUserType(rs.getString(3));
                g.setOwner(rs.getString(4));
                ArrayList<String> members = new ArrayList<String>();
                // The members here are user group IDs, not login names.
                ps.setLong(1, rs.getLong(1));
                try (ResultSet m = ps.executeQuery())
                {
                    while (m.next())
                    {
                        members.add(Long.toString(m.getLong(1)));
                    }
                }
                g.setOptMemberIDs(members);
                groups.add(g);
            }
        }
        return groups;
    }

    /**
     * Attaches the policy group to the user group; false when there is no such group, or it is attached already.
     */
    public boolean addUserGroupPolicy(long userGroupID, long policyGroupID) throws SQLException
    {
        // As in addUserGroupMember: nothing is inserted unless both groups exist, and an existing
        // link also gives 0 rows.
        return update("INSERT OR IGNORE INTO USER_GROUP_POLICY (USER_GROUP_ID, POLICY_GROUP_ID) " + "SELECT U.ID, P.ID FROM USER_GROUP U, POLICY_GROUP P WHERE U.ID = ? AND P.ID = ?",
            userGroupID, policyGroupID) > 0;
    }

    public boolean removeUserGroupPolicy(long userGroupID, long policyGroupID) throws SQLException
    {
        return update("DELETE FROM USER_GROUP_POLICY WHERE USER_GROUP_ID = ? AND POLICY_GROUP_ID = ?", userGroupID, policyGroupID) > 0;
    }

    /**
     * The user's contacts' e-mail addresses, in the order they were added.
     */
    public List<String> getUserContactEmails(String loginName) throws SQLException
    {
        return queryStrings("SELECT EMAIL FROM USER_CONTACT WHERE LOGIN_NAME = ? ORDER BY ID", loginName);
    }

    /**
     * The hosts the user's clients run on, as a HostInfo JSON string; null when none reported yet.
     */
    public String getUserHostInfo(String loginName) throws SQLException
    {
        return queryString("SELECT HOST_INFO FROM USER_HOST_INFO WHERE LOGIN_NAME = ?", loginName);
    }

    public void setUserHostInfo(String loginName, String hostInfo) throws SQLException
    {
        update("INSERT OR REPLACE INTO USER_HOST_INFO (LOGIN_NAME, HOST_INFO) VALUES (?, ?)", loginName, hostInfo);
    }

    /**
     * Records a backup job that starts now.
     */
    public void addBackupJob(String loginName, String backupSetId, String jobId, String destId, long startTime) throws SQLException
    {
        // Adding the same job twice to the same destination breaks the table's key and throws.
        // END_TIME starts at 0, which marks the job running.
        update("INSERT INTO BACKUP_JOB (LOGIN_NAME, BSET_ID, JOB_ID, DEST_ID, START_TIME) VALUES (?, ?, ?, ?, ?)",
            loginName, backupSetId, jobId, destId, startTime);
    }

    /**
     * Records the end of a running backup job, with the bytes it uploaded and its file count; false
     * when there is no such running job.
     */
    public boolean endBackupJob(String loginName, String backupSetId, String jobId, long endTime, long uploadedSize, int fileCount) throws SQLException
    {
        // Every destination's row of the job is ended, since DEST_ID is not matched. A second call
        // finds none running and gives false. An endTime of 0 would leave the job counted as
        // running.
        return update("UPDATE BACKUP_JOB SET END_TIME = ?, UPLOADED_SIZE = ?, TOTAL_FILE_COUNT = ? WHERE LOGIN_NAME = ? AND BSET_ID = ? AND JOB_ID = ? "
            + "AND END_TIME = 0", endTime, uploadedSize, fileCount, loginName, backupSetId, jobId) > 0;
    }

    /**
     * Records how many bytes a running backup job has uploaded so far; false when there is no such
     * running job.
     */
    public boolean updateBackupJobProgress(String loginName, String backupSetId, String jobId, long uploadedSize) throws SQLException
    {
        // Sets every running destination row of the job.
        return update("UPDATE BACKUP_JOB SET UPLOADED_SIZE = ? WHERE LOGIN_NAME = ? AND BSET_ID = ? AND JOB_ID = ? AND END_TIME = 0", uploadedSize,
            loginName, backupSetId, jobId) > 0;
    }

    /**
     * The user's quota of the given type (as UpdateQuota sets it); -1 when none is set.
     */
    public long getQuota(String loginName, String quotaType) throws SQLException
    {
        try (Connection conn = getConnection();
            PreparedStatement ps = bind(conn.prepareStatement("SELECT QUOTA FROM USER_QUOTA WHERE LOGIN_NAME = ? AND QUOTA_TYPE = ?"), loginName, quotaType);
            ResultSet rs = ps.executeQuery())
        {
            // A stored quota of -1 reads the same as none.
            return rs.next() ? rs.getLong(1) : -1L;
        }
    }

    /**
     * The user's quotas (as UpdateQuota sets them), by quota type.
     */
    public java.util.Map<String, Long> getQuotas(String loginName) throws SQLException
    {
        // The TreeMap keeps the types sorted.
        java.util.Map<String, Long> quotas = new java.util.TreeMap<String, Long>();
        try (Connection conn = getConnection();
            PreparedStatement ps = bind(conn.prepareStatement("SELECT QUOTA_TYPE, QUOTA FROM USER_QUOTA WHERE LOGIN_NAME = ?"), loginName);
            ResultSet rs = ps.executeQuery())
        {
            while (rs.next())
            {
                quotas.put(rs.getString(1), rs.getLong(2));
            }
        }
        return quotas;
    }

    /**
     * toBackupJobRecord reads these columns by position, so their order must stay. B.NAME is null
     * when the job's backup set has no BACKUP_SET row.
     */
    private static final String JOB_COLUMNS = "J.LOGIN_NAME, J.BSET_ID, J.JOB_ID, J.START_TIME, J.END_TIME, J.DEST_ID, J.STOP_REQUESTED, "
        + "J.CURRENT_FILE, J.CURRENT_FILE_COUNT, J.TOTAL_FILE_COUNT, J.UPLOADED_SIZE, J.TOTAL_SIZE, J.UPLOAD_TIME, B.NAME";

    private static BackupJobRecord toBackupJobRecord(ResultSet rs) throws SQLException
    {
        // Spreads the 14 columns over the record's 24 slots. Columns 1-6 go to v[0]-v[5], and
        // STOP_REQUESTED goes to v[6] as "Y" or "N". Columns 8-13 go to v[18]-v[23] (slot i takes
        // column i - 10, e.g. v[18] gets CURRENT_FILE). v[7]-v[17] stay "", and column 14 is
        // passed on its own.
        String[] v = new String[24];
        java.util.Arrays.fill(v, "");
        for (int i = 0; i < 5; i++)
        {
            v[i] = rs.getString(i + 1);
        }
        v[5] = rs.getString(6);
        v[6] = (rs.getInt(7) != 0) ? "Y" : "N";
        for (int i = 18; i < 24; i++)
        {
            v[i] = rs.getString(i - 10);
        }
        return new BackupJobRecord(v, rs.getString(14));
    }

    /**
     * The user's record of this backup job (to destId; "" any); null when there is none. sysUser,
     * the system user asking, sees all users here.
     */
    public BackupJobRecord getBackupJobRecord(String loginName, String backupSetId, String jobId, String destId, String sysUser) throws SQLException
    {
        // destId is bound twice, and "" matches every destination. In that case the row that comes
        // back is not fixed, since there is no ORDER BY.
        try (Connection conn = getConnection();
            PreparedStatement ps = conn.prepareStatement("SELECT " + JOB_COLUMNS + " FROM BACKUP_JOB J LEFT JOIN BACKUP_SET B "
                + "ON B.LOGIN_NAME = J.LOGIN_NAME AND B.ID = J.BSET_ID WHERE J.LOGIN_NAME = ? AND J.BSET_ID = ? AND J.JOB_ID = ? "
                + "AND (? = '' OR J.DEST_ID = ?)"))
        {
            ps.setString(1, loginName);
            ps.setString(2, backupSetId);
            ps.setString(3, jobId);
            ps.setString(4, destId);
            ps.setString(5, destId);
            try (ResultSet rs = ps.executeQuery())
            {
                return rs.next() ? toBackupJobRecord(rs) : null;
            }
        }
    }

    /**
     * The user's backup jobs that have not ended, oldest first.
     */
    public List<BackupJobRecord> getRunningBackupJobs(String loginName) throws SQLException
    {
        ArrayList<BackupJobRecord> jobs = new ArrayList<BackupJobRecord>();
        try (Connection conn = getConnection();
            PreparedStatement ps = conn.prepareStatement("SELECT " + JOB_COLUMNS + " FROM BACKUP_JOB J LEFT JOIN BACKUP_SET B "
                + "ON B.LOGIN_NAME = J.LOGIN_NAME AND B.ID = J.BSET_ID WHERE J.LOGIN_NAME = ? AND J.END_TIME = 0 ORDER BY J.START_TIME"))
        {
            ps.setString(1, loginName);
            try (ResultSet rs = ps.executeQuery())
            {
                while (rs.next())
                {
                    jobs.add(toBackupJobRecord(rs));
                }
            }
        }
        return jobs;
    }

    /**
     * Asks the running backup job to stop (its client reads it from the run-job info); false when
     * no such job is running.
     */
    public boolean requestStopBackupJob(String loginName, String backupSetId, String jobId) throws SQLException
    {
        // Marks the job's rows for every destination.
        return update("UPDATE BACKUP_JOB SET STOP_REQUESTED = 1 WHERE LOGIN_NAME = ? AND BSET_ID = ? AND JOB_ID = ? AND END_TIME = 0",
            loginName, backupSetId, jobId) > 0;
    }

    /**
     * Adds the advertisement group and returns its ID.
     */
    public long addAdGroup(String name) throws SQLException
    {
        // Names are unique, so an existing name throws SQLException, and renaming to one in
        // updateAdGroup does too.
        return insert("INSERT INTO AD_GROUP (NAME) VALUES (?)", name);
    }

    /**
     * Renames the advertisement group; false when there is no group of this ID.
     */
    public boolean updateAdGroup(long id, String name) throws SQLException
    {
        return update("UPDATE AD_GROUP SET NAME = ? WHERE ID = ?", name, id) > 0;
    }

    /**
     * The advertisement groups, as {ID, NAME}, by ID.
     */
    public List<String[]> getAdGroups() throws SQLException
    {
        ArrayList<String[]> groups = new ArrayList<String[]>();
        try (Connection conn = getConnection();
            PreparedStatement ps = conn.prepareStatement("SELECT ID, NAME FROM AD_GROUP ORDER BY ID");
            ResultSet rs = ps.executeQuery())
        {
            while (rs.next())
            {
                groups.add(new String[] {Long.toString(rs.getLong(1)), rs.getString(2)});
            }
        }
        return groups;
    }

    /**
     * Adds an advertisement shown to the advertisement groups adGroupList (IDs separated by ',')
     * from today on and returns its ID.
     */
    public long addAdvertisement(String name, String adGroupList, String text, String target) throws SQLException
    {
        // START_DATE is today in the JVM's default time zone.
        return insert("INSERT INTO ADVERTISEMENT (NAME, AD_GROUP_LIST, START_DATE, TEXT, TARGET) VALUES (?, ?, ?, ?, ?)",
            name, adGroupList, java.time.LocalDate.now().toString(), text, target);
    }

    /**
     * Removes the advertisement; false when there is none of this ID.
     */
    public boolean removeAdvertisement(long id) throws SQLException
    {
        return update("DELETE FROM ADVERTISEMENT WHERE ID = ?", id) > 0;
    }

    /**
     * The advertisements (only the one of this ID when id is not null), each as column name to value.
     */
    public List<java.util.Map<String, Object>> getAdvertisements(String id) throws SQLException
    {
        ArrayList<java.util.Map<String, Object>> ads = new ArrayList<java.util.Map<String, Object>>();
        // A null id makes the first test true and lists all. A text id matches the integer ID
        // through SQLite's numeric affinity, so "5" finds row 5.
        try (Connection conn = getConnection();
            PreparedStatement ps = conn.prepareStatement("SELECT * FROM ADVERTISEMENT WHERE ? IS NULL OR ID = ? ORDER BY ID"))
        {
            ps.setString(1, id);
            ps.setString(2, id);
            try (ResultSet rs = ps.executeQuery())
            {
                while (rs.next())
                {
                    java.util.Map<String, Object> ad = new java.util.LinkedHashMap<String, Object>();
                    for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                    {
                        // Keys are the table's column names, in table order.
                        ad.put(rs.getMetaData().getColumnName(i), rs.getObject(i));
                    }
                    ads.add(ad);
                }
            }
        }
        return ads;
    }

    public void addSystemLog(String type, String loginName, String host, String message) throws SQLException
    {
        // LOG_TIME is taken when the entry is written.
        update("INSERT INTO SYSTEM_LOG (LOG_TIME, TYPE, LOGIN_NAME, HOST, MESSAGE) VALUES (?, ?, ?, ?, ?)",
            System.currentTimeMillis(), type, loginName, host, message);
    }

    /**
     * The newest entries first, as "TYPE LOGIN_NAME HOST MESSAGE".
     */
    public List<String> getSystemLogs(int max) throws SQLException
    {
        ArrayList<String> logs = new ArrayList<String>();
        // Newest means highest ID, the order of adding, not LOG_TIME. SQLite treats a negative max
        // as no limit.
        try (Connection conn = getConnection();
            PreparedStatement ps = conn.prepareStatement(
                "SELECT TYPE, LOGIN_NAME, HOST, MESSAGE FROM SYSTEM_LOG ORDER BY ID DESC LIMIT ?"))
        {
            ps.setInt(1, max);
            try (ResultSet rs = ps.executeQuery())
            {
                while (rs.next())
                {
                    // Null fields print as "null", so an entry with no login name or host gives
                    // "TYPE null null MESSAGE".
                    logs.add(rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3) + " " + rs.getString(4));
                }
            }
        }
        return logs;
    }

    /**
     * Sets the user's quota of the given type (the UpdateQuota request's name for it). The user is
     * named by login name and owner; one of another owner is not found.
     */
    public void updateQuota(String loginName, String owner, String quotaType, long quota) throws SQLException, DbsException
    {
        User user = getUser(loginName);
        // A user of another owner throws the same NoSuchUserException as an unknown one.
        if (user == null || !user.getOwner().equals(owner))
        {
            throw new NoSuchUserException(loginName);
        }
        // Replaces the user's earlier quota of this type.
        update("INSERT OR REPLACE INTO USER_QUOTA (LOGIN_NAME, QUOTA_TYPE, QUOTA) VALUES (?, ?, ?)", loginName, quotaType, quota);
    }

    /**
     * Adds a billing contact to the user group; false when there is no such group.
     */
    public boolean addUserGroupBillingContact(long groupID, String name, String email) throws SQLException
    {
        // The SELECT adds a row only when the group exists, so false means there is no such group.
        // Its parameters are name, email and then groupID, in that order.
        return update("INSERT INTO USER_GROUP_BILLING_CONTACT (GROUP_ID, NAME, EMAIL) " + "SELECT ID, ?, ? FROM USER_GROUP WHERE ID = ?",
            name, email, groupID) > 0;
    }

    /**
     * The user group's billing contacts as {ID, NAME, EMAIL}, in the order they were added.
     */
    public List<String[]> getUserGroupBillingContacts(long groupID) throws SQLException
    {
        ArrayList<String[]> contacts = new ArrayList<String[]>();
        try (Connection conn = getConnection();
            PreparedStatement ps = conn.prepareStatement("SELECT ID, NAME, EMAIL FROM USER_GROUP_BILLING_CONTACT WHERE GROUP_ID = ? ORDER BY ID"))
        {
            ps.setLong(1, groupID);
            try (ResultSet rs = ps.executeQuery())
            {
                while (rs.next())
                {
                    contacts.add(new String[] {Long.toString(rs.getLong(1)), rs.getString(2), rs.getString(3)});
                }
            }
        }
        return contacts;
    }

    public boolean removeUserGroupBillingContact(long groupID, long id) throws SQLException
    {
        return update("DELETE FROM USER_GROUP_BILLING_CONTACT WHERE GROUP_ID = ? AND ID = ?", groupID, id) > 0;
    }

    /**
     * The user's running restore, granular restore and restore drill jobs (reports of table
     * JOB_REPORT without an end time), oldest first, each as {TYPE, BSET_ID, JOB_ID, DEST_ID,
     * START_TIME, FILE_COUNT, SIZE}.
     */
    public List<String[]> getRunningRestoreJobs(String loginName) throws SQLException
    {
        ArrayList<String[]> jobs = new ArrayList<String[]>();
        // Only these three types are listed; other job reports in JOB_REPORT are not.
        try (Connection conn = getConnection();
            PreparedStatement ps = conn.prepareStatement("SELECT TYPE, BSET_ID, JOB_ID, DEST_ID, START_TIME, FILE_COUNT, SIZE FROM JOB_REPORT "
                + "WHERE LOGIN_NAME = ? AND END_TIME = 0 AND TYPE IN ('RESTORE', 'GRANULAR_RESTORE', 'RESTORE_DRILL') ORDER BY START_TIME"))
        {
            ps.setString(1, loginName);
            try (ResultSet rs = ps.executeQuery())
            {
                while (rs.next())
                {
                    String[] job = new String[7];
                    for (int i = 0; i < job.length; i++)
                    {
                        // Numbers come back as decimal text.
                        job[i] = rs.getString(i + 1);
                    }
                    jobs.add(job);
                }
            }
        }
        return jobs;
    }

    /**
     * The user's job report of this ID (table JOB_REPORT) as {TYPE, BSET_ID, JOB_ID, DEST_ID,
     * START_TIME, END_TIME, STATUS, FILE_COUNT, SIZE}; null when the user has none of that ID.
     */
    public String[] getJobReport(String loginName, long id) throws SQLException
    {
        try (Connection conn = getConnection();
            PreparedStatement ps = conn.prepareStatement("SELECT TYPE, BSET_ID, JOB_ID, DEST_ID, START_TIME, END_TIME, STATUS, FILE_COUNT, SIZE "
                + "FROM JOB_REPORT WHERE LOGIN_NAME = ? AND ID = ?"))
        {
            ps.setString(1, loginName);
            ps.setLong(2, id);
            try (ResultSet rs = ps.executeQuery())
            {
                if (!rs.next())
                {
                    return null;
                }
                String[] report = new String[9];
                for (int i = 0; i < report.length; i++)
                {
                    report[i] = rs.getString(i + 1);
                }
                return report;
            }
        }
    }

    /**
     * The user's latest job report of this type and job ID, as getJobReport(String, long) gives
     * it; null when there is none.
     */
    public String[] getJobReport(String loginName, String type, String jobID) throws SQLException
    {
        // The latest report is the one of highest ID, the one added last.
        try (Connection conn = getConnection();
            PreparedStatement ps = conn.prepareStatement("SELECT MAX(ID) FROM JOB_REPORT WHERE LOGIN_NAME = ? AND TYPE = ? AND JOB_ID = ?"))
        {
            ps.setString(1, loginName);
            ps.setString(2, type);
            ps.setString(3, jobID);
            try (ResultSet rs = ps.executeQuery())
            {
                // An aggregate without GROUP BY always gives one row. MAX is NULL when nothing
                // matches, which wasNull catches.
                rs.next();
                long id = rs.getLong(1);
                return rs.wasNull() ? null : getJobReport(loginName, id);
            }
        }
    }

    /**
     * The settings of the user's backup set as its client last reported them; null when none came.
     */
    public org.json.JSONObject getBackupSetSettings(String loginName, String id) throws SQLException
    {
        try (Connection conn = getConnection();
            PreparedStatement ps = conn.prepareStatement("SELECT SETTINGS FROM BACKUP_SET_SETTINGS WHERE LOGIN_NAME = ? AND ID = ?"))
        {
            ps.setString(1, loginName);
            ps.setString(2, id);
            try (ResultSet rs = ps.executeQuery())
            {
                // Stored text that is not valid JSON throws JSONException here.
                return rs.next() ? new org.json.JSONObject(rs.getString(1)) : null;
            }
        }
    }

    public void setBackupSetSettings(String loginName, String id, org.json.JSONObject settings) throws SQLException
    {
        update("INSERT OR REPLACE INTO BACKUP_SET_SETTINGS (LOGIN_NAME, ID, SETTINGS) VALUES (?, ?, ?)", loginName, id, settings.toString());
    }

    /**
     * The part (e.g. "UserSettings") of the policy group's settings; null when none were saved.
     */
    public org.json.JSONObject getPolicySettings(long policyGroupID, String part) throws SQLException
    {
        try (Connection conn = getConnection();
            PreparedStatement ps = conn.prepareStatement("SELECT SETTINGS FROM POLICY_SETTINGS WHERE POLICY_GROUP_ID = ? AND PART = ?"))
        {
            ps.setLong(1, policyGroupID);
            ps.setString(2, part);
            try (ResultSet rs = ps.executeQuery())
            {
                return rs.next() ? new org.json.JSONObject(rs.getString(1)) : null;
            }
        }
    }

    public void setPolicySettings(long policyGroupID, String part, org.json.JSONObject settings) throws SQLException
    {
        update("INSERT OR REPLACE INTO POLICY_SETTINGS (POLICY_GROUP_ID, PART, SETTINGS) VALUES (?, ?, ?)",
            policyGroupID, part, settings.toString());
    }

    /**
     * Removes the filter of this ID from the user's backup set; the filter's name, or null when the
     * user has no backup set of this ID. The removed filter's ID is added to changes.
     */
    public String removeFilter(User user, String backupSetId, String filterId, List changes) throws SQLException, DbsException
    {
        return removeBackupSetItem(user, backupSetId, "Filter", filterId, changes);
    }

    /**
     * Removes the schedule of this ID from the user's backup set, as removeFilter does a filter.
     */
    public String removeSchedule(User user, String backupSetId, String scheduleId, List changes) throws SQLException, DbsException
    {
        return removeBackupSetItem(user, backupSetId, "Schedule", scheduleId, changes);
    }

    /**
     * Removes the allowed IP address range of this ID from the user's backup set, as removeFilter does a filter.
     */
    public String removeAllowedIP(User user, String backupSetId, String allowedIPId, List changes) throws SQLException, DbsException
    {
        return removeBackupSetItem(user, backupSetId, "AllowedIP", allowedIPId, changes);
    }

    /**
     * The allowed IP range of this ID as {from, to}; null when there is none.
     */
    public String[] getAllowedIPOnServer(long id) throws SQLException
    {
        try (Connection conn = getConnection();
            PreparedStatement ps = conn.prepareStatement("SELECT FROM_IP, TO_IP FROM ALLOWED_IP_ON_SERVER WHERE ID = ?"))
        {
            ps.setLong(1, id);
            try (ResultSet rs = ps.executeQuery())
            {
                return rs.next() ? new String[] {rs.getString(1), rs.getString(2)} : null;
            }
        }
    }

    /**
     * Stores an allowed IP range: a new one for id 0, else the one of this ID; its ID.
     */
    public long setAllowedIPOnServer(long id, String from, String to) throws SQLException
    {
        // An id of 0 adds a new range. An ID with no row changes nothing and is still returned.
        try (Connection conn = getConnection();
            PreparedStatement ps = conn.prepareStatement((id == 0) ? "INSERT INTO ALLOWED_IP_ON_SERVER (FROM_IP, TO_IP) VALUES (?, ?)"
                : "UPDATE ALLOWED_IP_ON_SERVER SET FROM_IP = ?, TO_IP = ? WHERE ID = ?", Statement.RETURN_GENERATED_KEYS))
        {
            ps.setString(1, from);
            ps.setString(2, to);
            // Only the UPDATE has a third parameter.
            if (id != 0)
            {
                ps.setLong(3, id);
            }
            ps.executeUpdate();
            if (id == 0)
            {
                try (ResultSet rs = ps.getGeneratedKeys())
                {
                    rs.next();
                    id = rs.getLong(1);
                }
            }
            return id;
        }
    }

    /**
     * Removes the custom retention setting of this ID from the user's backup set's retention
     * policies, as removeFilter does a filter.
     */
    public String removeCustomRetention(User user, String backupSetId, long settingId, List changes) throws SQLException, DbsException
    {
        // The ID is matched as decimal text, e.g. 12 as "12".
        return removeBackupSetItem(user, backupSetId, "RetentionPolicy", String.valueOf(settingId), changes);
    }

    /**
     * Removes the first item whose "ID" is itemId from the list listName in the backup set's
     * reported settings. Gives null when the user has no such backup set, and throws DbsException
     * when the settings, the list or the item is missing.
     */
    private String removeBackupSetItem(User user, String backupSetId, String listName, String itemId, List changes)
        throws SQLException, DbsException
    {
        if (user.getBackupSet(backupSetId) == null)
        {
            return null;
        }
        org.json.JSONObject settings = getBackupSetSettings(user.getLongLoginName(), backupSetId);
        // items is the array held in settings, so removing from it changes settings, which is then
        // saved whole.
        org.json.JSONArray items = (settings == null) ? null : settings.optJSONArray(listName);
        for (int i = 0; (items != null) && (i < items.length()); i++)
        {
            org.json.JSONObject item = items.getJSONObject(i);
            // optString gives a numeric ID as its text, so IDs are compared as strings.
            if (itemId.equals(item.optString("ID")))
            {
                items.remove(i);
                setBackupSetSettings(user.getLongLoginName(), backupSetId, settings);
                changes.add(itemId);
                // Gives the item's "Name", or its ID when it has none.
                return item.optString("Name", itemId);
            }
        }
        throw new DbsException(listName + " '" + itemId + "' not found in backup set '" + backupSetId + "'");
    }

    /**
     * The client the user backs up with ("ACB", "OBM"), as given when the user was added; null
     * when none was given.
     */
    public String getUserClientType(String loginName) throws SQLException
    {
        return queryString("SELECT CLIENT_TYPE FROM USER_CLIENT_TYPE WHERE LOGIN_NAME = ?", loginName);
    }

    public void setUserClientType(String loginName, String clientType) throws SQLException
    {
        update("INSERT OR REPLACE INTO USER_CLIENT_TYPE (LOGIN_NAME, CLIENT_TYPE) VALUES (?, ?)", loginName, clientType);
    }

    /**
     * Turns the client auto-update of the user on or off; false when there is no user of this name.
     */
    public boolean setUserAutoUpdate(String loginName, boolean enable) throws SQLException
    {
        // USER_AUTO_UPDATE is not tied to USERS, so the user is checked here first.
        if (getUser(loginName) == null)
        {
            return false;
        }
        // Turning on twice, or turning off when not on, still gives true.
        try (Connection conn = getConnection();
            PreparedStatement ps = conn.prepareStatement(enable ? "INSERT OR IGNORE INTO USER_AUTO_UPDATE (LOGIN_NAME) VALUES (?)"
                : "DELETE FROM USER_AUTO_UPDATE WHERE LOGIN_NAME = ?"))
        {
            ps.setString(1, loginName);
            ps.executeUpdate();
            return true;
        }
    }

    public boolean isUserAutoUpdate(String loginName) throws SQLException
    {
        try (Connection conn = getConnection();
            PreparedStatement ps = conn.prepareStatement("SELECT 1 FROM USER_AUTO_UPDATE WHERE LOGIN_NAME = ?"))
        {
            ps.setString(1, loginName);
            try (ResultSet rs = ps.executeQuery())
            {
                return rs.next();
            }
        }
    }

    /**
     * The user with this name, password (as UserCacheManager.isPassword takes it) and owner, with
     * the time zone and language of its profile; null when there is none.
     */
    public User getUser(String name, String pwd, String owner)
    {
        // SQLExceptions are rethrown as IllegalStateException, because the method declares none.
        try
        {
            User user = getUser(name, owner);
            // A wrong password gives null, the same as an unknown user or one of another owner.
            if ((user == null) || !UserCacheManager.isPassword(user, pwd))
            {
                return null;
            }
            try (Connection conn = getConnection();
                PreparedStatement ps = conn.prepareStatement("SELECT TIMEZONE, LANGUAGE FROM USER_PROFILE WHERE LOGIN_NAME = ?"))
            {
                ps.setString(1, name);
                try (ResultSet rs = ps.executeQuery())
                {
                    // Without a profile row, the user's time zone and language stay as getUser
                    // gave them.
                    if (rs.next())
                    {
                        user.setTimezone(rs.getString(1));
                        user.setLanguage(rs.getString(2));
                    }
                }
            }
            return user;
        }
        catch (SQLException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public void setUserProfile(String loginName, String timezone, String language) throws SQLException
    {
        // There is one profile per login, and both fields are replaced together.
        update("INSERT OR REPLACE INTO USER_PROFILE (LOGIN_NAME, TIMEZONE, LANGUAGE) VALUES (?, ?, ?)", loginName, timezone, language);
    }
}
