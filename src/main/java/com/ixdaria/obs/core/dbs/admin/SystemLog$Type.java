package com.ixdaria.obs.core.dbs.admin;

/**
 * The kinds of system log entries.
 */
public enum SystemLog$Type
{
    /**
     * The constant's name() is stored as the entry's type, so renaming one changes what is
     * written.
     */
    SystemError, SystemConfigInfo, SystemConfigError, GUIConfigError, UserChangeLog, APIServiceInfo, V6ServiceInfo
}
