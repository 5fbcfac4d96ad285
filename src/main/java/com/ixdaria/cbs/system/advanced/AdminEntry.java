/*
 * Holds one administrator entry (login name, category, sort key and name override), looks up and
 * caches a display name for it on first use, and offers a comparator that orders entries by name
 * override.
 */
package com.ixdaria.cbs.system.advanced;

import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.cbs.account.Admin;
import com.ixdaria.cbs.account.AccountAuthenticator;

import java.util.Comparator;

public class AdminEntry
{
    private String loginName;
    private String category;
    private String sortKey;
    private String nameOverride;
    /**
     * Starts as an empty string, which getAdminName reads as not yet resolved.
     */
    private String cachedAdminName;

    public AdminEntry(String loginName, String category, String sortKey, String nameOverride)
    {
        this.loginName    = loginName;
        this.category     = category;
        this.sortKey      = sortKey;
        this.nameOverride = nameOverride;
        this.cachedAdminName = "";
    }

    public String getLoginName()
    {
        return this.loginName;
    }

    public String getCategory()
    {
        return this.category;
    }

    public String getSortKey()
    {
        return this.sortKey;
    }

    public String getNameOverride()
    {
        return this.nameOverride;
    }

    public String getAdminName()
    {
        if ("".equals(this.cachedAdminName))
        {
            Admin admin = null;

            // ROOT goes to the root admin lookup and any other login to a lookup by name; when no
            // admin is found, the login name itself becomes the cached name.
            if (StringUtil.isEqual("ROOT", loginName))
                admin = AccountAuthenticator.getRootAdmin();
            else
                admin = AccountAuthenticator.getAdmin(loginName);
            cachedAdminName = admin != null ? admin.getName() : loginName;
        }
        // A name that resolves to empty is looked up again on every call, while a null name is
        // cached as null and returned as an empty string.
        return this.cachedAdminName != null ? this.cachedAdminName : "";
    }

    // Entries with a non-empty value come first, in descending order
    public static final Comparator<AdminEntry> BY_SORT_KEY_DESC = (AdminEntry first, AdminEntry second) -> {
        // Two set overrides compare second against first, so "b" sorts before "a"; null and empty
        // overrides count as the same.
        if ((null == first.getNameOverride()) || ("".equals(first.getNameOverride())))
        {
            if ((null == second.getNameOverride()) || ("".equals(second.getNameOverride())))
                return 0;
            else
                return 1;
        }
        else
        {
            if ((null == second.getNameOverride()) || ("".equals(second.getNameOverride())))
                return -1;
            else
                return second.getNameOverride().compareTo(first.getNameOverride());
        }
    };
}
