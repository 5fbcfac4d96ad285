package com.ixdaria.cbs;

import com.ixdaria.cbs.account.AccountAuthenticator;
import com.ixdaria.cbs.account.Admin;

import java.util.List;

import lombok.SneakyThrows;

/**
 * The system users of the web console (AccountAuthenticator: the system admin, then the rows of
 * SYS_USER), by their IDs.
 */
public class AdminManager
{
    private static final AdminManager instance = new AdminManager();

    public static AdminManager getInstance()
    {
        return instance;
    }

    /**
     * Rethrows the checked exceptions of AccountAuthenticator without declaring them.
     */
    @SneakyThrows
    public List<Admin> getAdmins()
    {
        return AccountAuthenticator.getAdmins();
    }

    /**
     * The system user of this ID; null when there is none.
     */
    public Admin getAdmin(String id)
    {
        // Each call fetches the list anew and scans it in full. The first match wins, and a null
        // id matches none.
        for (Admin admin : getAdmins())
        {
            if (admin.getID().equals(id))
            {
                return admin;
            }
        }
        return null;
    }
}
