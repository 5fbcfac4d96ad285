package com.ixdaria.cbs.obs.access.user.profile;

import com.ixdaria.obs.core.cxp.User;

import java.util.ArrayList;

/**
 * The profile tab of the edit-user page: the backup user as loaded (its name and owner), the
 * alias being edited, the IDs of the user groups the user belongs to, its host limit, and its password
 * (read-only where the user signs in with the Active Directory password), and whether its policy has its
 * clients upload their encryption keys (read only).
 */
public class EditUserProfileBean
{
    /**
     * This is null after the no-argument constructor. The login name, type and status getters then
     * return "".
     */
    private User nameNOwner;
    private String alias = "";
    /**
     * The list is final and free of duplicates as long as IDs only go in through addUserGroupID.
     * It keeps the order in which IDs were first added.
     */
    private final ArrayList<String> userGroupIDList = new ArrayList<String>();
    private EditUserProfileBean$HostLimitBean hostLimit = new EditUserProfileBean$HostLimitBean();
    private EditUserProfileBean$PasswordBean password = new EditUserProfileBean$PasswordBean();
    private EditUserProfileBean$UploadEncryptionKey uploadEncryptionKey = new EditUserProfileBean$UploadEncryptionKey();

    public EditUserProfileBean()
    {
    }

    public EditUserProfileBean(User user)
    {
        this.nameNOwner = user;
        // The alias is held apart from the User, so setAlias changes only this bean.
        this.alias = user.getAlias();
    }

    /**
     * The user as loaded: getName() is its login name, getOwner() the system user owning it ("" the admin).
     */
    public User getNameNOwner()
    {
        return nameNOwner;
    }

    public String getLoginName()
    {
        return (nameNOwner == null) ? "" : nameNOwner.getName();
    }

    public String getUserType()
    {
        return (nameNOwner == null) ? "" : nameNOwner.getType();
    }

    public String getStatus()
    {
        return (nameNOwner == null) ? "" : nameNOwner.getStatus();
    }

    public String getAlias()
    {
        return alias;
    }

    public void setAlias(String alias)
    {
        this.alias = alias;
    }

    public ArrayList<String> getUserGroupIDList()
    {
        return userGroupIDList;
    }

    /**
     * A repeated ID is ignored, so each group appears once.
     */
    public void addUserGroupID(String id)
    {
        if (!userGroupIDList.contains(id))
        {
            userGroupIDList.add(id);
        }
    }

    public EditUserProfileBean$HostLimitBean getHostLimit()
    {
        return hostLimit;
    }

    public void setHostLimit(EditUserProfileBean$HostLimitBean hostLimit)
    {
        this.hostLimit = hostLimit;
    }

    public EditUserProfileBean$PasswordBean getPassword()
    {
        return password;
    }

    public void setPassword(EditUserProfileBean$PasswordBean password)
    {
        this.password = password;
    }

    public EditUserProfileBean$UploadEncryptionKey getUploadEncryptionKey()
    {
        return uploadEncryptionKey;
    }

    public void setUploadEncryptionKey(EditUserProfileBean$UploadEncryptionKey uploadEncryptionKey)
    {
        this.uploadEncryptionKey = uploadEncryptionKey;
    }
}
