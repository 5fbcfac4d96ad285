package com.ixdaria.cbs.obs.access.user;

import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.cbs.obs.access.user.profile.EditUserProfileBean;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.core.cxp.User;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.sql.SQLException;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * A signed-in system user edits a backup user (the bean's uid is the login name): the profile tab
 * (the alias, and the user groups the user belongs to) and the contacts tab (add and remove a
 * contact) and the backup sets tab (the user's backup sets; add a set, remove a set, count the
 * data of each set again) and the mobile backups tab (the user's sets of the mobile module). The user is loaded from the server
 * when another uid is asked for or the bean is to be reloaded; a form posted for another uid is
 * then read again over the loaded user.
 */
public class EditUser extends EditTabs<EditUser>
{
    /** The session attribute that marks the page as holding changes not saved yet. */
    public static final String LEAVE_WARNING = "EditUserLeaveWarning";

    /** Saves the profile tab: the alias, and the user groups a dialog added to the profile. */
    public static final ITrigger<EditUser> ACTION_SAVE = (action, mapping, form, request, response) ->
    {
        EditUserBean bean = (EditUserBean) form;
        // This is read before the update, so the log can show the old alias.
        User before = ObsManager.getDbsManager().getUser(bean.getUid());
        java.util.List<String> changes = new java.util.ArrayList<String>();
        // The cache is emptied and the page reloaded only when the update reports a change.
        if (ObsManager.getDbsManager().updateUserAlias(bean.getUid(), bean.getUserProfile().getAlias()))
        {
            ObsManager.getUserCacheManager().invalidate(bean.getUid());
            bean.setReload(true);
            if (!java.util.Objects.equals(before.getAlias(), bean.getUserProfile().getAlias()))
            {
                changes.add("Alias=" + before.getAlias() + "->" + bean.getUserProfile().getAlias());
            }
        }
        // This loop only adds groups that are not yet stored. Groups missing from the profile are
        // not removed here; ACTION_REMOVE_USER_GROUP does that.
        java.util.List<String> stored = ObsManager.getDbsManager().getUserGroupIDs(bean.getUid());
        for (String id : bean.getUserProfile().getUserGroupIDList())
        {
            if (!stored.contains(id))
            {
                ObsManager.getDbsManager().addUserGroupMember(Long.parseLong(id), bean.getUid());
                bean.setReload(true);
                changes.add("UserGroup+=" + id);
            }
        }
        // Nothing is logged when neither the alias nor the groups changed.
        if (!changes.isEmpty())
        {
            logChange(request, "ModifyUser", before, changes);
        }
        // Once saved, the page no longer warns about changes that were not saved.
        setLeaveWarning(request, response, false);
        return null;
    };

    /**
     * The change a system user made to the user into the user's log and the admin log.
     */
    public static void logChange(HttpServletRequest request, String action, User user, java.util.List<String> changes)
    {
        logChange(request, action, user.getName(), user.getOwner(), changes);
    }

    /** The same for the user of the login name and owner. */
    public static void logChange(HttpServletRequest request, String action, String loginName, String owner, java.util.List<String> changes)
    {
        // The cast needs a signed-in system user in the session, which execute checks before any
        // trigger runs.
        ObsManager.getSystemLogManager().logUserChange(((com.ixdaria.cbs.SystemInfo) request.getSession().getAttribute("system")).getName(), action,
            loginName, com.ixdaria.obs.www.Util.getRemoteAddr(request), changes, owner);
    }

    /**
     * Marks (or clears) the page as holding changes not saved yet, e.g. the user groups the add
     * dialog put into the profile; the page says so until they are saved.
     */
    public static void setLeaveWarning(HttpServletRequest request, HttpServletResponse response, boolean warn)
    {
        request.getSession().setAttribute(LEAVE_WARNING, Boolean.valueOf(warn));
    }

    /** Adds the contact contactName / contactEmail to the user; a contact needs an e-mail address. */
    public static final ITrigger<EditUser> ACTION_ADD_CONTACT = (action, mapping, form, request, response) ->
    {
        EditUserBean bean = (EditUserBean) form;
        // A null or blank address is treated as empty. Stored values are trimmed.
        String email = (bean.getContactEmail() == null) ? "" : bean.getContactEmail().trim();
        if ("".equals(email))
        {
            bean.setErrorMessage("jsp.obs.access.user.contact.EmailEmpty");
        }
        else
        {
            ObsManager.getDbsManager().addUserContact(bean.getUid(), (bean.getContactName() == null) ? "" : bean.getContactName().trim(), email);
            // The inputs are cleared only on success, so after an error the form keeps what was
            // typed.
            bean.setContactName("");
            bean.setContactEmail("");
        }
        // The list is reloaded on both paths, so it always shows the stored contacts.
        bean.setContactRows(ObsManager.getDbsManager().getUserContacts(bean.getUid()));
        return null;
    };

    /** Removes the user's contact of the ID contactID. */
    public static final ITrigger<EditUser> ACTION_REMOVE_CONTACT = (action, mapping, form, request, response) ->
    {
        EditUserBean bean = (EditUserBean) form;
        try
        {
            // A contact ID that is not a number removes nothing.
            ObsManager.getDbsManager().removeUserContact(bean.getUid(), Long.parseLong(bean.getContactID()));
        }
        catch (NumberFormatException e)
        {
            // no such contact: nothing to remove
        }
        bean.setContactRows(ObsManager.getDbsManager().getUserContacts(bean.getUid()));
        return null;
    };

    /** Puts the user into the user group userGroupID. */
    public static final ITrigger<EditUser> ACTION_ADD_USER_GROUP = (action, mapping, form, request, response) ->
        changeUserGroup(request, (EditUserBean) form, true);

    /** Takes the user out of the user group userGroupID. */
    public static final ITrigger<EditUser> ACTION_REMOVE_USER_GROUP = (action, mapping, form, request, response) ->
        changeUserGroup(request, (EditUserBean) form, false);

    /** Removes the user's backup set backupSetID. */
    public static final ITrigger<EditUser> REMOVE_BACKUP_SET_ACTION = (action, mapping, form, request, response) ->
    {
        EditUserBean bean = (EditUserBean) form;
        ObsManager.getDbsManager().removeBackupSet(bean.getUid(), bean.getBackupSetID());
        // The list is read again so the removed set disappears from the tab.
        bean.setBackupSetList(ObsManager.getDbsManager().getBackupSets(bean.getUid()));
        return null;
    };

    /**
     * Adds a backup set of the name newBackupSetName to the user, of the type newBackupSetType where
     * one is chosen (its settings' "Type", whose general settings and tests the set's editor then
     * shows); a set needs a name, and the user's policy may limit the number of sets.
     */
    public static final ITrigger<EditUser> ADD_BACKUP_SET_ACTION = (action, mapping, form, request, response) ->
    {
        EditUserBean bean = (EditUserBean) form;
        // A blank name is refused before anything is stored.
        String name = (bean.getNewBackupSetName() == null) ? "" : bean.getNewBackupSetName().trim();
        if ("".equals(name))
        {
            bean.setErrorMessage("jsp.obs.access.user.backupSets.general.NameEmpty");
            return null;
        }
        String type = (bean.getNewBackupSetType() == null) ? "" : bean.getNewBackupSetType();
        // An empty type means no type. Any other value must equal an IConstant$BackupSetType name
        // exactly, case included.
        if (!type.isEmpty() && java.util.Arrays.stream(com.ixdaria.cbs.IConstant$BackupSetType.values()).noneMatch(t -> t.name().equals(type)))
        {
            bean.setErrorMessage("jsp.obs.access.user.backupSets.UnknownType");
            return null;
        }
        User user = ObsManager.getDbsManager().getUser(bean.getUid());
        // The count is taken before adding, so with a limit of 5 a user who already has 5 sets is
        // refused. An unknown user gets no limit check.
        if ((user != null)
            && (ObsManager.getDbsManager().getBackupSets(bean.getUid()).size() >= com.ixdaria.cbs.core.pol.UserPolicy.getPolicy(user, false).getMaxBackupSets()))
        {
            bean.setErrorMessage("jsp.obs.access.user.backupSets.LimitReached");
            return null;
        }
        // The new set's ID is the current time in milliseconds, as a string.
        String id = String.valueOf(System.currentTimeMillis());
        ObsManager.getDbsManager().updateBackupSet(bean.getUid(), new com.ixdaria.obx.cxp.obs.BackupSet(id, name, 0));
        if (!type.isEmpty())
        {
            // Settings are written only for a typed set, holding its ID, Name and Type.
            ObsManager.getDbsManager().setBackupSetSettings(bean.getUid(), id, new org.json.JSONObject().put("ID", id).put("Name", name).put("Type", type));
        }
        if (user != null)
        {
            // The change is logged only for a user the server knows.
            logChange(request, "AddBackupSet", user, java.util.Collections.singletonList("Name=" + name + (type.isEmpty() ? "" : ", Type=" + type)));
        }
        bean.setNewBackupSetName("");
        bean.setNewBackupSetType("");
        bean.setBackupSetList(ObsManager.getDbsManager().getBackupSets(bean.getUid()));
        return null;
    };

    /**
     * Counts again the data each of the user's backup sets keeps in the user's home (the bytes
     * of the files under the set's folder) and shows them in the backup sets list.
     */
    public static final ITrigger<EditUser> REBUILD_STAT_ACTION = (action, mapping, form, request, response) ->
    {
        EditUserBean bean = (EditUserBean) form;
        User user = ObsManager.getDbsManager().getUser(bean.getUid());
        java.util.List<com.ixdaria.obx.cxp.obs.BackupSet> sets = ObsManager.getDbsManager().getBackupSets(bean.getUid());
        // Old sizes are cleared first so a set removed since the last count loses its size.
        bean.getDataSizes().clear();
        for (com.ixdaria.obx.cxp.obs.BackupSet set : sets)
        {
            java.nio.file.Path dir = new java.io.File(user.getUserHome(), set.getID()).toPath();
            long size = 0;
            // A set with no folder counts as 0 bytes.
            if (java.nio.file.Files.isDirectory(dir))
            {
                // try-with-resources closes the walk, which keeps directories open while it
                // streams.
                try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(dir))
                {
                    size = files.filter(java.nio.file.Files::isRegularFile).mapToLong(f -> f.toFile().length()).sum();
                }
            }
            bean.getDataSizes().put(set.getID(), size);
        }
        // The list is rebuilt after the count, because the table takes the sizes from
        // getDataSizes.
        bean.setBackupSetList(sets);
        return null;
    };

    /**
     * Adds the user to, or removes the user from, the group userGroupID. The change is logged only
     * when the server reports one. A group ID that is not a number changes nothing, and the page
     * is reloaded either way.
     */
    private static ActionForward changeUserGroup(HttpServletRequest request, EditUserBean bean, boolean add) throws SQLException
    {
        try
        {
            long id = Long.parseLong(bean.getUserGroupID());
            boolean changed = add ? ObsManager.getDbsManager().addUserGroupMember(id, bean.getUid())
                : ObsManager.getDbsManager().removeUserGroupMember(id, bean.getUid());
            if (changed)
            {
                logChange(request, "ModifyUser", ObsManager.getDbsManager().getUser(bean.getUid()),
                    java.util.Collections.singletonList("UserGroup" + (add ? "+=" : "-=") + id));
            }
        }
        catch (NumberFormatException e)
        {
            // no such user group: nothing to change
        }
        bean.setReload(true);
        return null;
    }

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        // Only a signed-in system user may edit users; anyone else is sent to the sign-in.
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        EditUserBean bean = (EditUserBean) form;
        bean.setErrorMessage("");
        if (request.getSession().getAttribute("ShowAccessBean") == null)
        {
            request.getSession().setAttribute("ShowAccessBean", new com.ixdaria.cbs.obs.access.ShowAccessBean());
        }
        try
        {
            // The user is loaded when a reload is asked for or the page now shows another uid.
            if (bean.isReload() || !bean.getUid().equals(bean.getLoadedUid()))
            {
                load(bean);
                // load replaced the bean's values with the stored ones. A trigger's posted values
                // are read again on top of them, so the trigger acts on what was posted.
                if ((bean.getCallTrigger() != null) && !"".equals(bean.getCallTrigger()))
                {
                    // a form posted for another user than the session's: what it posted, over that user
                    org.apache.struts.util.RequestUtils.populate(bean, request);
                }
            }
            else
            {
                // the groups' member marks follow the profile, which a dialog may have changed
                bean.setUserGroups(ObsManager.getDbsManager().getUserGroups());
            }
            // load leaves an empty profile for an unknown uid, and no trigger runs for it.
            if (bean.getUserProfile().getNameNOwner() == null)
            {
                bean.setErrorMessage("jsp.obs.access.user.NoSuchUser");
                return getActionForward(mapping, "success", request, response);
            }
            // The triggers run here; a trigger that changed stored data sets reload.
            ActionForward forward = super.execute(mapping, form, request, response);
            if (bean.isReload())
            {
                // The page then shows what the trigger stored, not the stale values.
                load(bean);
            }
            // A trigger that returns null stays on the page.
            return (forward != null) ? forward : getActionForward(mapping, "success", request, response);
        }
        catch (SQLException e)
        {
            throw new ServletException("[EditUser.execute] Failed to load user " + bean.getUid(), e);
        }
    }

    private static void load(EditUserBean bean) throws SQLException
    {
        User user = ObsManager.getDbsManager().getUser(bean.getUid());
        // An unknown user gets an empty profile and empty lists, not an error.
        EditUserProfileBean profile = (user == null) ? new EditUserProfileBean() : new EditUserProfileBean(user);
        if (user != null)
        {
            for (String id : ObsManager.getDbsManager().getUserGroupIDs(bean.getUid()))
            {
                profile.addUserGroupID(id);
            }
            profile.setHostLimit(getHostLimit(user));
            profile.setUploadEncryptionKey(new com.ixdaria.cbs.obs.access.user.profile.EditUserProfileBean$UploadEncryptionKey(
                com.ixdaria.cbs.core.pol.UserPolicy.getPolicy(user, false).isUploadEncryptionKey(), true, true));
            boolean ad = "Y".equals(ObsManager.getDbsManager().getSetting("ActiveDirectory.Enable"));
            profile.setPassword(new com.ixdaria.cbs.obs.access.user.profile.EditUserProfileBean$PasswordBean("", "", true, ad, ad));
        }
        bean.setUserProfile(profile);
        bean.setUserGroups(ObsManager.getDbsManager().getUserGroups());
        bean.setContactRows((user == null) ? new java.util.ArrayList<String[]>() : ObsManager.getDbsManager().getUserContacts(bean.getUid()));
        // Sizes are kept when the same user is reloaded and cleared only on a change of user,
        // since they come from a separate count.
        if (!bean.getUid().equals(bean.getLoadedUid()))
        {
            bean.getDataSizes().clear();
        }
        bean.setBackupSetList((user == null) ? new java.util.ArrayList<com.ixdaria.obx.cxp.obs.BackupSet>()
            : ObsManager.getDbsManager().getBackupSets(bean.getUid()));
        // the mobile backups tab: the user's sets of the mobile module, as their devices reported them
        java.util.ArrayList<org.json.JSONObject> mobile = new java.util.ArrayList<org.json.JSONObject>();
        // This reads the list just set by setBackupSetList, so it must follow it.
        for (java.util.Map<String, String> set : bean.getBackupSets())
        {
            org.json.JSONObject settings = ObsManager.getDbsManager().getBackupSetSettings(bean.getUid(), set.get("id"));
            // Sets with no settings, or a Type other than MOBILE, are left out.
            if ((settings != null) && com.ixdaria.cbs.IConstant$BackupSetType.MOBILE.name().equals(settings.optString("Type")))
            {
                mobile.add(settings);
            }
        }
        bean.setMobileBackupRows(mobile);
        // This is recorded last, so a failed load is tried again on the next visit.
        bean.setLoadedUid(bean.getUid());
        bean.setReload(false);
    }

    /**
     * The user's host limit, set by its policy (read only; UserPolicy), and the number of computers
     * the user's clients reported.
     */
    private static com.ixdaria.cbs.obs.access.user.profile.EditUserProfileBean$HostLimitBean getHostLimit(User user) throws SQLException
    {
        com.ixdaria.cbs.core.pol.UserPolicy policy = com.ixdaria.cbs.core.pol.UserPolicy.getPolicy(user, false);
        // With the limit off, the maximum is 0.
        long max = policy.isHostLimitEnabled() ? policy.getMaxHost() : 0;
        String stored = ObsManager.getDbsManager().getUserHostInfo(user.getName());
        org.json.JSONArray hosts = (stored == null) ? null : new com.ixdaria.obx.cxp.HostInfo(stored).getHosts();
        // A user with no stored host info counts 0 computers.
        return new com.ixdaria.cbs.obs.access.user.profile.EditUserProfileBean$HostLimitBean(policy.isHostLimitEnabled(), true, max, (hosts == null) ? 0 : hosts.length());
    }

    /**
     * The backup set types (modules, by name) a Windows computer with this client can back up,
     * as options: every module for OBM, the file module for another client.
     */
    public static java.util.ArrayList<com.ixdaria.atl.jsp.SelectOption> getWindowsTypeList(HttpServletRequest request, String clientType)
    {
        java.util.ArrayList<com.ixdaria.atl.jsp.SelectOption> types = new java.util.ArrayList<com.ixdaria.atl.jsp.SelectOption>();
        for (com.ixdaria.obx.cxp.cpf.IConstant$Module m : com.ixdaria.obx.cxp.cpf.IConstant$Module.values())
        {
            // OBM offers every module; any other client, including null, offers only FILE.
            if ("OBM".equals(clientType) || (m == com.ixdaria.obx.cxp.cpf.IConstant$Module.FILE))
            {
                types.add(new com.ixdaria.atl.jsp.SelectOption(m.getName(), m.getName()));
            }
        }
        return types;
    }
}
