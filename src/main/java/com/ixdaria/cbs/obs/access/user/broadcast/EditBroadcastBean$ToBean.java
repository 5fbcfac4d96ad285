/*
 * Holds one contact of a backup user as a broadcast recipient, keeping the user's login name,
 * alias and owner beside the contact's name and email; the constructor sets every value and the
 * class only reads them after.
 */
package com.ixdaria.cbs.obs.access.user.broadcast;

import org.apache.struts.action.ActionForm;

/**
 * One recipient of a broadcast mail: a contact of a backup user.
 */
public class EditBroadcastBean$ToBean extends ActionForm
{
    private String loginName;

    private String alias;

    private String owner;

    private String contactName;

    private String contactEmail;

    /**
     * loadRecipients makes one of these per contact, so a user with several contacts yields
     * several that share the same login name, alias and owner.
     */
    public EditBroadcastBean$ToBean(String loginName, String alias, String owner, String contactName, String contactEmail)
    {
        this.loginName = loginName;
        this.alias = alias;
        this.owner = owner;
        this.contactName = contactName;
        this.contactEmail = contactEmail;
    }

    public String getLoginName()
    {
        return loginName;
    }

    public String getAlias()
    {
        return alias;
    }

    public String getOwner()
    {
        return owner;
    }

    public String getContactName()
    {
        return contactName;
    }

    public String getContactEmail()
    {
        return contactEmail;
    }
}
