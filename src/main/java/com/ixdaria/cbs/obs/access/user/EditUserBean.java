/*
 * Holds the edit-user page's state between requests: which user is asked for and which one the
 * lists now hold, that user's profile, and the rows of the contacts, user groups, backup sets and
 * mobile backups tabs. The package-private setters take what EditUser reads from the server
 * (contact string arrays, UserGroup objects, BackupSet objects and mobile set JSON). They turn it
 * into plain maps for the page and ListTableRow rows for the matching list bean, with the columns
 * laid out by that list's current view. The group member marks read the profile, and the backup
 * set sizes read dataSizes, so those must be filled before their setters run.
 */
package com.ixdaria.cbs.obs.access.user;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.IConstant$ColumnSpec;
import com.ixdaria.atl.jsp.ListTableColumn;
import com.ixdaria.atl.jsp.ListTableRow;
import com.ixdaria.cbs.obs.access.user.backupSet.BackupSetListView;
import com.ixdaria.cbs.obs.access.user.backupSet.ListBackupSetsBean;
import com.ixdaria.cbs.obs.access.user.profile.EditUserProfileBean;
import com.ixdaria.cbs.obs.access.user.profile.ListContactsBean;
import com.ixdaria.cbs.obs.access.user.profile.ListMobileBackupBean;
import com.ixdaria.cbs.obs.access.user.profile.MobileBackupView;
import com.ixdaria.cbs.obs.access.user.profile.UserContactView;
import com.ixdaria.cbs.system.config.email.UploadDigitalCertificate;
import com.ixdaria.obs.core.CorePaths;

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
    /**
     * Built once for the class and shared by every instance; getSetterMethods hands this same
     * array back each time.
     */
    private static final Method[] SETTER_METHODS = initSetterMethods(EditUserBean.class);

    protected Method[] getSetterMethods()
    {
        return SETTER_METHODS;
    }

    private static final TabInfo[] TAB_LABELS = new TabInfo[] {};
    private static final ButtonInfo[] NO_BUTTONS = new ButtonInfo[] {};
    /**
     * The only button, Save, runs EditUser.ACTION_SAVE, which stores the alias and any user groups
     * added to the profile.
     */
    private static final ButtonInfo[] RIGHT_BUTTONS = new ButtonInfo[] { new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Save", "images/btn_ico_save_72.png", EditUser.ACTION_SAVE) };

    /**
     * uid is the user asked for and loadedUid the user whose data the bean holds. EditUser.execute
     * loads again when they differ or reload is set. Reload starts true, so a new bean loads on
     * its first request, and load sets it back to false.
     */
    private String uid = "";
    private String loadedUid = "";
    private boolean reload = true;
    private EditUserProfileBean userProfile = new EditUserProfileBean();
    /**
     * These lists are final: the setters clear and refill them in place, so a list taken from a
     * getter sees every later load.
     */
    private final ArrayList<Map<String, String>> contacts = new ArrayList<Map<String, String>>();
    private String contactName = "";
    private String contactEmail = "";
    private String contactID = "";
    private String errorMessage = "";
    private final ArrayList<Map<String, String>> userGroups = new ArrayList<Map<String, String>>();
    private String userGroupID = "";
    private final ArrayList<Map<String, String>> backupSets = new ArrayList<Map<String, String>>();
    private String backupSetID = "";
    private final ListContactsBean listContacts = new ListContactsBean();
    private final ListMobileBackupBean listMobileBackup = new ListMobileBackupBean();
    private final ListBackupSetsBean listBackupSets = ListBackupSetsBean.getListBackupSetBean(false);
    private String newBackupSetName = "";
    private String newBackupSetType = "";
    /**
     * Keyed by backup set ID. The rebuild-stat trigger fills it, and setBackupSetList reads it.
     * Load clears it only when the uid changes, so counted sizes survive a reload of the same
     * user.
     */
    private final Map<String, Long> dataSizes = new java.util.HashMap<String, Long>();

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

    /**
     * Package-private, like the other setters that take server data: only code in this package
     * sets them.
     */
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

    /**
     * Each row must hold the id, name, email and encrypt flag in that order, and the id must parse
     * as a long because it becomes the table row's key.
     */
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
        // the list table of the contacts tab; mail to a contact is encrypted when the server holds
        // the certificate of the address, unless the contact's page turned it off
        ArrayList<ListTableRow> tableRows = new ArrayList<ListTableRow>();
        for (String[] row : rows)
        {
            ArrayList<ListTableColumn> cols = new ArrayList<ListTableColumn>();
            for (IConstant$Column c : listContacts.getCurrentView().getLayout())
            {
                IConstant$ColumnSpec spec = c.getColumnSpec();
                // Each column is matched against the view's specs; a spec it does not know gets
                // "". For a row whose flag is "Y", the encrypt column is "true" only when a file
                // named after the e-mail address plus ".cer" sits in the certificate folder under
                // the conf folder. Any other flag gives "false" without looking for the file.
                Object data = (spec == UserContactView.idColumnSpec) ? (Object) row[0]
                    : (spec == UserContactView.nameColumnSpec) ? row[1]
                    : (spec == UserContactView.emailColumnSpec) ? row[2]
                    : (spec == UserContactView.encryptEmailColumnSpec)
                        ? Boolean.toString("Y".equals(row[3]) && new java.io.File(new java.io.File(CorePaths.confFolder, UploadDigitalCertificate.CERT_FOLDER), row[2] + ".cer").isFile()) : "";
                cols.add(new ListTableColumn(c, data));
            }
            tableRows.add(new ListTableRow(cols, Long.parseLong(row[0]), false, true, false));
        }
        listContacts.setRows(tableRows);
    }

    public ListContactsBean getListContacts()
    {
        return listContacts;
    }

    public ListMobileBackupBean getListMobileBackup()
    {
        return listMobileBackup;
    }

    /**
     * The rows of the mobile backups tab from the settings of the user's mobile sets: the device
     * ("DeviceName", else the set's "Name") and the names of its destinations ("Destination").
     */
    void setMobileBackupRows(List<org.json.JSONObject> sets)
    {
        ArrayList<ListTableRow> rows = new ArrayList<ListTableRow>();
        for (org.json.JSONObject set : sets)
        {
            ArrayList<String> destinations = new ArrayList<String>();
            // optJSONArray gives null when "Destination" is missing, so the loop guard leaves the
            // destination list empty instead of failing.
            org.json.JSONArray list = set.optJSONArray("Destination");
            for (int i = 0; (list != null) && (i < list.length()); i++)
            {
                destinations.add(list.optJSONObject(i).optString("Name"));
            }
            ArrayList<ListTableColumn> cols = new ArrayList<ListTableColumn>();
            for (IConstant$Column c : listMobileBackup.getCurrentView().getLayout())
            {
                IConstant$ColumnSpec spec = c.getColumnSpec();
                // The device column falls back to the set's "Name" when "DeviceName" is absent.
                // Destinations named A and B show as "A, B".
                Object data = (spec == MobileBackupView.idColumnSpec) ? (Object) set.optString("ID")
                    : (spec == MobileBackupView.deviceNameColumnSpec) ? set.optString("DeviceName", set.optString("Name"))
                    : (spec == MobileBackupView.backupDestinationColumnSpec) ? String.join(", ", destinations) : "";
                cols.add(new ListTableColumn(c, data));
            }
            // The row key is the row's position (0, 1, 2, …), since a mobile set is not given any
            // other numeric ID here.
            rows.add(new ListTableRow(cols, rows.size(), false, false, false));
        }
        listMobileBackup.setRows(rows);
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

    /**
     * The member mark reads the profile's group ID list at call time, so the profile must be set
     * first. EditUser.load does so, and execute calls this again when a dialog may have changed
     * the profile. For example, a group "12" in that list gets member "true", and every other
     * group gets "false".
     */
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
            // A start time of zero or below means no backup has run, and it shows as an empty
            // string. Otherwise Date.toString formats it in the server's default time zone.
            m.put("lastBackupStartTime", (set.getLastBackupStartTime() <= 0) ? "" : new java.util.Date(set.getLastBackupStartTime()).toString());
            backupSets.add(m);
        }
        // the list table of the backup sets tab, with the data sizes of the last count
        ArrayList<ListTableRow> rows = new ArrayList<ListTableRow>();
        for (Map<String, String> m : backupSets)
        {
            ArrayList<ListTableColumn> cols = new ArrayList<ListTableColumn>();
            for (IConstant$Column c : listBackupSets.getCurrentView().getLayout())
            {
                IConstant$ColumnSpec spec = c.getColumnSpec();
                // Sizes come from the last count only. For sets A and B with dataSizes {A=1024},
                // A's size column shows "1024" and B's shows "", until the rebuild-stat trigger
                // fills B.
                Long size = dataSizes.get(m.get("id"));
                // The row column shows the row's position, so the first set is numbered 0.
                Object data = (spec == BackupSetListView.ROW_COLUMN) ? (Object) Long.valueOf(rows.size())
                    : (spec == BackupSetListView.ID_COLUMN) ? m.get("id")
                    : (spec == BackupSetListView.NAME_COLUMN) ? m.get("name")
                    : (spec == BackupSetListView.LAST_BACKUP_COLUMN) ? m.get("lastBackupStartTime")
                    : (spec == BackupSetListView.DATA_SIZE_COLUMN) ? ((size == null) ? "" : size.toString()) : "";
                cols.add(new ListTableColumn(c, data));
            }
            // The row key is the position in the list, not the backup set ID, which stays in the
            // ID column.
            rows.add(new ListTableRow(cols, rows.size(), false, true, false));
        }
        listBackupSets.setRows(rows);
    }

    public ListBackupSetsBean getListBackupSets()
    {
        return listBackupSets;
    }

    public String getNewBackupSetName()
    {
        return newBackupSetName;
    }

    public void setNewBackupSetName(String newBackupSetName)
    {
        this.newBackupSetName = newBackupSetName;
    }

    /** The type (an IConstant$BackupSetType name) of the backup set added; "" for none. */
    public String getNewBackupSetType()
    {
        return newBackupSetType;
    }

    public void setNewBackupSetType(String newBackupSetType)
    {
        this.newBackupSetType = newBackupSetType;
    }

    /** The data size of each backup set (by ID) in bytes, as last counted. */
    Map<String, Long> getDataSizes()
    {
        // Returns the live map: callers clear and fill it directly, and no setter replaces it.
        return dataSizes;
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
