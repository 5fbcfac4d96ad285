package com.ixdaria.obs.core.dbs.admin;

import com.ixdaria.obs.core.dbs.DbsManager;

import java.util.List;

import lombok.SneakyThrows;

/**
 * Writes what the APIs and pages change into the system log (table SYSTEM_LOG).
 */
public class SystemLogManager
{
    private final DbsManager dbsManager;

    public SystemLogManager(DbsManager dbsManager)
    {
        this.dbsManager = dbsManager;
    }

    /**
     * One entry for an action on a user: the action's name followed by the changes it made.
     */
    @SneakyThrows
    public void logAction(String action, String loginName, String host, List changes, String owner, SystemLog$Type type)
    {
        StringBuilder sb = new StringBuilder(action);
        for (Object change : changes)
        {
            // The first change follows ": " and the rest ", ". Example: "Update" with [a, b] gives
            // "Update: a, b", and no changes gives just "Update".
            sb.append(sb.length() == action.length() ? ": " : ", ").append(change);
        }
        // @SneakyThrows lets the database's checked exceptions through without a throws clause.
        dbsManager.addSystemLog(type.name(), loginName, host, sb.toString());
    }

    /**
     * One entry in the admin log: a change a system user made, under the system user's name and
     * the address (host) the change came from.
     */
    @SneakyThrows
    public void logAdminAction(String sysLoginName, String host, String message)
    {
        dbsManager.addSystemLog(SystemLog$Type.SystemConfigInfo.name(), sysLoginName, host, message);
    }

    /**
     * A change a system user made to a backup user on the web console: the user's entry (as
     * logAction, a UserChangeLog) and the admin log's ("[action][user] changes", as logAdminAction).
     */
    public void logUserChange(String sysLoginName, String action, String loginName, String host, List changes, String owner)
    {
        // The user's entry is written first. If it throws, the admin entry is never written.
        logAction(action, loginName, host, changes, owner, SystemLog$Type.UserChangeLog);
        // Example: action "Modify", user "u1" and changes [x, y] give "[Modify][u1] x y".
        StringBuilder sb = new StringBuilder("[" + action + "][" + loginName + "]");
        for (Object change : changes)
        {
            sb.append(' ').append(change);
        }
        logAdminAction(sysLoginName, host, sb.toString());
    }

    /**
     * One entry for an action on one of a user's backup sets: as logAction, with the set's name.
     */
    public void logAction(String action, String loginName, String host, String backupSetName, List changes, String owner, SystemLog$Type type)
    {
        // Example: "Backup" on set "Daily" is logged as the action "Backup [Daily]".
        logAction(action + " [" + backupSetName + "]", loginName, host, changes, owner, type);
    }
}
