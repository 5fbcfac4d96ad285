package com.ixdaria.cbs.account;

import com.ixdaria.obs.core.CoreSettings;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obx.cxp.cpf.policy.guiSettings.PrivilegeConstant$Privilege;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

/**
 * Checks system user sign-ins. The system admin's name and password are settings; further system
 * users are rows of the database.
 */
public class AccountAuthenticator
{
    /**
     * The read privileges of the tabs only system users see: no policy privilege opens them.
     */
    public static final PrivilegeConstant$Privilege[] TAB_PRIVILEGE = {};

    /**
     * The read privileges of the dashboard tabs that show this server's inside (overview, live
     * threads): as TAB_PRIVILEGE, no policy privilege opens them.
     */
    public static final PrivilegeConstant$Privilege[] NAME_UI_SECURITY = {};

    /**
     * The system admin.
     */
    public static Admin getSystemAdmin()
    {
        // The system admin always has ID "0" and the admin role. Its name and password are read
        // from the settings on every call, so a changed setting holds at the next sign-in.
        return new Admin("0", CoreSettings.getSystemSettings().getSystemUser(), CoreSettings.getSystemSettings().getSystemPwd(),
            Admin.ROLE_ADMIN);
    }

    /**
     * This is the same account as getSystemAdmin.
     */
    public static Admin getRootAdmin()
    {
        return getSystemAdmin();
    }

    /**
     * The system admin followed by the other system users.
     */
    public static List<Admin> getAdmins() throws SQLException
    {
        ArrayList<Admin> admins = new ArrayList<Admin>();
        // The system admin comes first. getAdmin and getOwnerName return the first match, so a
        // database user with the system admin's name or ID is never found through them.
        admins.add(getSystemAdmin());
        admins.addAll(ObsManager.getDbsManager().getSysUsers());
        return admins;
    }

    /**
     * The name of the system user with this ID; the ID itself when there is none.
     */
    @SneakyThrows
    public static String getOwnerName(String ownerId)
    {
        // Each call reads the system users from the database. @SneakyThrows rethrows an
        // SQLException unchecked.
        for (Admin a : getAdmins())
        {
            // A null ownerId matches nobody and comes back as null.
            if (a.getID().equals(ownerId))
            {
                return a.getName();
            }
        }
        return ownerId;
    }

    /**
     * Returns the first account whose name equals loginName exactly, with case counting, or null
     * when there is none. Each call reads the database.
     */
    @SneakyThrows
    public static Admin getAdmin(String loginName)
    {
        for (Admin a : getAdmins())
        {
            if (a.getName().equals(loginName))
            {
                return a;
            }
        }
        return null;
    }

    /**
     * The account of a system user of this name; null when there is none.
     */
    public static com.ixdaria.obs.core.cxp.Account getAccount(String loginName)
    {
        return getAdmin(loginName);
    }

    /**
     * The system user with this name and password, or null. With logFailure a refused sign-in is
     * written to the system log.
     */
    public static Admin authenticate(String loginName, String password, boolean logFailure) throws SQLException
    {
        return authenticate(loginName, password, logFailure, "");
    }

    /**
     * As above; host is the address the sign-in came from, as the system log names it.
     */
    public static Admin authenticate(String loginName, String password, boolean logFailure, String host) throws SQLException
    {
        // A null loginName is refused without a database read.
        Admin admin = (loginName == null) ? null : getAdmin(loginName);
        // An account with a null or empty password never signs in, not even with an empty password
        // given.
        if ((admin != null) && (admin.getPwd() != null) && !admin.getPwd().isEmpty() && admin.getPwd().equals(password))
        {
            return admin;
        }
        if (logFailure)
        {
            // A refusal is logged as "SystemError" whether the name was unknown or the password
            // wrong.
            ObsManager.getDbsManager().addSystemLog("SystemError", loginName, host, "Incorrect system username/password");
        }
        return null;
    }
}
