package com.ixdaria.cbs.obs.access.user;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.obs.access.user.profile.EditUserProfileBean;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The edit-user page's form (held in the session as "EditUserBean"): the user's uid, its profile
 * tab and its contacts tab (each contact a map of id, name and email), the contact being added,
 * the user groups (each a map of id, name and member, "true" for the user's own groups), the
 * backup sets tab (each set a map of id, name and lastBackupStartTime),
 * and whether the user is loaded again from the server on the next visit.
 */
public class EditUserBean extends EditTabsBean
{
    private static final Method[] SETTER_METHODS = initSetterMethods(EditUserBean.class);

    protected Method[] getSetterMethods()
    {
        return SETTER_METHODS;
    }

    private static final TabInfo[] TAB_LABELS = new TabInfo[] {};
    private static final ButtonInfo[] NO_BUTTONS = new ButtonInfo[] {};
    private static final ButtonInfo[] RIGHT_BUTTONS = new ButtonInfo[] { new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Save", "images/btn_ico_save_72.png", EditUser.ACTION_SAVE) };

    private String uid = "";
    private String loadedUid = "";
    private boolean reload = true;
    private EditUserProfileBean userProfile = new EditUserProfileBean();
    private final ArrayList<Map<String, String>> contacts = new ArrayList<Map<String, String>>();
    private String contactName = "";
    private String contactEmail = "";
    private String contactID = "";
    private String errorMessage = "";
    private final ArrayList<Map<String, String>> userGroups = new ArrayList<Map<String, String>>();
    private String userGroupID = "";
    private final ArrayList<Map<String, String>> backupSets = new ArrayList<Map<String, String>>();
    private String backupSetID = "";

    public EditUserBean()
    {
        super(TAB_LABELS, true, NO_BUTTONS, NO_BUTTONS, RIGHT_BUTTONS);
    }

    public String getUid()
    {
        return uid;
    }

    public void setUid(String uid)
    {
        this.uid = uid;
    }

    String getLoadedUid()
    {
        return loadedUid;
    }

    void setLoadedUid(String loadedUid)
    {
        this.loadedUid = loadedUid;
    }

    public boolean isReload()
    {
        return reload;
    }

    public void setReload(boolean reload)
    {
        this.reload = reload;
    }

    public EditUserProfileBean getUserProfile()
    {
        return userProfile;
    }

    void setUserProfile(EditUserProfileBean userProfile)
    {
        this.userProfile = userProfile;
    }

    public List<Map<String, String>> getContacts()
    {
        return contacts;
    }

    void setContactRows(List<String[]> rows)
    {
        contacts.clear();
        for (String[] row : rows)
        {
            LinkedHashMap<String, String> c = new LinkedHashMap<String, String>();
            c.put("id", row[0]);
            c.put("name", row[1]);
            c.put("email", row[2]);
            contacts.add(c);
        }
    }

    public String getContactName()
    {
        return contactName;
    }

    public void setContactName(String contactName)
    {
        this.contactName = contactName;
    }

    public String getContactEmail()
    {
        return contactEmail;
    }

    public void setContactEmail(String contactEmail)
    {
        this.contactEmail = contactEmail;
    }

    public String getContactID()
    {
        return contactID;
    }

    public void setContactID(String contactID)
    {
        this.contactID = contactID;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage)
    {
        this.errorMessage = errorMessage;
    }

    public List<Map<String, String>> getUserGroups()
    {
        return userGroups;
    }

    void setUserGroups(List<com.ixdaria.afc.cpf.UserGroup> groups)
    {
        userGroups.clear();
        for (com.ixdaria.afc.cpf.UserGroup g : groups)
        {
            LinkedHashMap<String, String> m = new LinkedHashMap<String, String>();
            m.put("id", g.getGroupID());
            m.put("name", g.getGroupName());
            m.put("member", Boolean.toString(userProfile.getUserGroupIDList().contains(g.getGroupID())));
            userGroups.add(m);
        }
    }

    public String getUserGroupID()
    {
        return userGroupID;
    }

    public void setUserGroupID(String userGroupID)
    {
        this.userGroupID = userGroupID;
    }

    public List<Map<String, String>> getBackupSets()
    {
        return backupSets;
    }

    void setBackupSetList(List<com.ixdaria.obx.cxp.obs.BackupSet> sets)
    {
        backupSets.clear();
        for (com.ixdaria.obx.cxp.obs.BackupSet set : sets)
        {
            LinkedHashMap<String, String> m = new LinkedHashMap<String, String>();
            m.put("id", set.getID());
            m.put("name", set.getName());
            m.put("lastBackupStartTime", (set.getLastBackupStartTime() <= 0) ? "" : new java.util.Date(set.getLastBackupStartTime()).toString());
            backupSets.add(m);
        }
    }

    public String getBackupSetID()
    {
        return backupSetID;
    }

    public void setBackupSetID(String backupSetID)
    {
        this.backupSetID = backupSetID;
    }
}
