package com.ixdaria.cbs.account;

import com.ixdaria.cbs.SystemInfo;

/**
 * A system user (administrator) account of the server's web console.
 */
public class Admin extends SystemInfo implements com.ixdaria.obs.core.cxp.Account
{
    /**
     * getType upper-cases the role into a Type name, so each role value must match a Type
     * constant: "admin" becomes ADMIN.
     */
    public static final String ROLE_ADMIN = "admin";

    public static final String ROLE_RESELLER = "reseller";

    /**
     * Which destination types (IConstant$Cloud names) a system user lets its backup users use.
     */
    public interface IDestSettings
    {
        boolean isDestAllowed(String destType);

        void setDestAllowed(String destType, boolean allowed);
    }

    /**
     * The kinds of system users, as their roles name them (in upper case).
     */
    public enum Type
    {
        ADMIN, RESELLER
    }

    /**
     * All fields are final, so an Admin never changes after it is built.
     */
    private final String id;

    private final String name;

    private final String pwd;

    private final String role;

    public Admin(String id, String name, String pwd, String role)
    {
        this.id = id;
        this.name = name;
        this.pwd = pwd;
        this.role = role;
    }

    public String getID()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public String getPwd()
    {
        return pwd;
    }

    public String getRole()
    {
        return role;
    }

    /**
     * The name the pages show for the account: its login name.
     */
    public String getDisplayName()
    {
        return name;
    }

    public boolean isAdminRole()
    {
        return ROLE_ADMIN.equals(role);
    }

    /** Whether the account is a reseller's: it sees only its own and its delegates' accounts. */
    public boolean isResellerSysUser()
    {
        return ROLE_RESELLER.equals(role);
    }

    /**
     * The IDs of the system users this one manages (its delegate administrators, SYS_USER_DELEGATE).
     */
    @lombok.SneakyThrows
    public java.util.List<String> getDelegateAdmin()
    {
        // Each call reads the database. @SneakyThrows rethrows an SQLException unchecked.
        return com.ixdaria.obs.core.ObsManager.getDbsManager().getDelegateAdmins(id);
    }

    /** Whether the account stands at the top: it is nobody's delegate administrator. */
    public boolean isTopLevelResellerSysUser()
    {
        // Each call reads the owner from the database.
        return getOwner().isEmpty();
    }

    /** The kind of system user its role names. */
    public Type getType()
    {
        // A role naming no Type throws IllegalArgumentException, and a null role throws
        // NullPointerException.
        return Type.valueOf(role.toUpperCase());
    }

    /**
     * The ID of the system user whose delegate administrator this one is (SYS_USER_DELEGATE); empty
     * when it is nobody's.
     */
    @lombok.SneakyThrows
    public String getOwner()
    {
        // Each call reads the database. @SneakyThrows rethrows an SQLException unchecked.
        return com.ixdaria.obs.core.ObsManager.getDbsManager().getDelegateOwner(id);
    }
}
