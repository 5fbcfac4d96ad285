package com.ixdaria.obx.cxp.cpf.policy.guiSettings;

/**
 * How a page may use a setting a privilege covers: see it (READ) or change it (WRITE).
 */
public enum PrivilegeConstant$Mode
{
    /**
     * Privilege builds its names with the lowercase suffixes ".read" and ".write", not with these
     * constant names.
     */
    READ, WRITE
}
