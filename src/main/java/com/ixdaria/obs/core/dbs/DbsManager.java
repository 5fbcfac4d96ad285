package com.ixdaria.obs.core.dbs;

import com.ixdaria.cbs.account.Admin;
import com.ixdaria.obs.core.cxp.User;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.sqlite.SQLiteDataSource;

/**
 * The server's database (SQLite): settings, system users, backup users and the system log.
 */
public class DbsManager
{
    private final SQLiteDataSource dataSource = new SQLiteDataSource();

    public DbsManager(File dbFile) throws SQLException
    {
        dataSource.setUrl("jdbc:sqlite:" + dbFile.getAbsolutePath());
        try (Connection conn = getConnection(); Statement st = conn.createStatement())
        {
            st.executeUpdate("CREATE TABLE IF NOT EXISTS SETTING (NAME TEXT PRIMARY KEY, VALUE TEXT)");
            st.executeUpdate("CREATE TABLE IF NOT EXISTS SYS_USER (ID INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT UNIQUE NOT NULL, "
                + "PWD TEXT NOT NULL, ROLE TEXT NOT NULL)");
            st.executeUpdate("CREATE TABLE IF NOT EXISTS USERS (ID INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT UNIQUE NOT NULL, "
                + "PWD TEXT NOT NULL, TYPE TEXT NOT NULL, STATUS TEXT NOT NULL)");
            st.executeUpdate("CREATE TABLE IF NOT EXISTS SYSTEM_LOG (ID INTEGER PRIMARY KEY AUTOINCREMENT, LOG_TIME INTEGER NOT NULL, "
                + "TYPE TEXT NOT NULL, LOGIN_NAME TEXT, HOST TEXT, MESSAGE TEXT)");
        }
    }

    public Connection getConnection() throws SQLException
    {
        return dataSource.getConnection();
    }

    public String getSetting(String name) throws SQLException
    {
        try (Connection conn = getConnection(); PreparedStatement ps = conn.prepareStatement("SELECT VALUE FROM SETTING WHERE NAME = ?"))
        {
            ps.setString(1, name);
            try (ResultSet rs = ps.executeQuery())
            {
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }

    public void setSetting(String name, String value) throws SQLException
    {
        try (Connection conn = getConnection();
            PreparedStatement ps = conn.prepareStatement("INSERT OR REPLACE INTO SETTING (NAME, VALUE) VALUES (?, ?)"))
        {
            ps.setString(1, name);
            ps.setString(2, value);
            ps.executeUpdate();
        }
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

    public void addSysUser(String name, String pwd, String role) throws SQLException
    {
        try (Connection conn = getConnection();
            PreparedStatement ps = conn.prepareStatement("INSERT INTO SYS_USER (NAME, PWD, ROLE) VALUES (?, ?, ?)"))
        {
            ps.setString(1, name);
            ps.setString(2, pwd);
            ps.setString(3, role);
            ps.executeUpdate();
        }
    }

    public void updateSysUserPwd(String name, String pwd) throws SQLException
    {
        try (Connection conn = getConnection(); PreparedStatement ps = conn.prepareStatement("UPDATE SYS_USER SET PWD = ? WHERE NAME = ?"))
        {
            ps.setString(1, pwd);
            ps.setString(2, name);
            ps.executeUpdate();
        }
    }

    public User getUser(String name) throws SQLException
    {
        try (Connection conn = getConnection();
            PreparedStatement ps = conn.prepareStatement("SELECT ID, NAME, PWD, TYPE, STATUS FROM USERS WHERE NAME = ?"))
        {
            ps.setString(1, name);
            try (ResultSet rs = ps.executeQuery())
            {
                return rs.next() ? new User(Long.toString(rs.getLong(1)), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5)) : null;
            }
        }
    }

    public void addUser(String name, String pwd, String type) throws SQLException
    {
        try (Connection conn = getConnection();
            PreparedStatement ps = conn.prepareStatement("INSERT INTO USERS (NAME, PWD, TYPE, STATUS) VALUES (?, ?, ?, ?)"))
        {
            ps.setString(1, name);
            ps.setString(2, pwd);
            ps.setString(3, type);
            ps.setString(4, User.STATUS_ENABLE);
            ps.executeUpdate();
        }
    }

    public void updateUserStatus(String name, String status) throws SQLException
    {
        try (Connection conn = getConnection(); PreparedStatement ps = conn.prepareStatement("UPDATE USERS SET STATUS = ? WHERE NAME = ?"))
        {
            ps.setString(1, status);
            ps.setString(2, name);
            ps.executeUpdate();
        }
    }

    public void addSystemLog(String type, String loginName, String host, String message) throws SQLException
    {
        try (Connection conn = getConnection();
            PreparedStatement ps = conn.prepareStatement(
                "INSERT INTO SYSTEM_LOG (LOG_TIME, TYPE, LOGIN_NAME, HOST, MESSAGE) VALUES (?, ?, ?, ?, ?)"))
        {
            ps.setLong(1, System.currentTimeMillis());
            ps.setString(2, type);
            ps.setString(3, loginName);
            ps.setString(4, host);
            ps.setString(5, message);
            ps.executeUpdate();
        }
    }

    /**
     * The newest entries first, as "TYPE LOGIN_NAME HOST MESSAGE".
     */
    public List<String> getSystemLogs(int max) throws SQLException
    {
        ArrayList<String> logs = new ArrayList<String>();
        try (Connection conn = getConnection();
            PreparedStatement ps = conn.prepareStatement(
                "SELECT TYPE, LOGIN_NAME, HOST, MESSAGE FROM SYSTEM_LOG ORDER BY ID DESC LIMIT ?"))
        {
            ps.setInt(1, max);
            try (ResultSet rs = ps.executeQuery())
            {
                while (rs.next())
                {
                    logs.add(rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3) + " " + rs.getString(4));
                }
            }
        }
        return logs;
    }
}
