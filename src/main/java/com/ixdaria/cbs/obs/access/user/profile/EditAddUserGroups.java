/*
 * Struts action behind a dialog that lists backup-user groups that may be added to the user
 * profile being edited, and adds the ticked ones. execute requires an Admin under the session key
 * system, passes the request to the inherited getActionForward with the shared instance and
 * returns any forward it yields. Otherwise it rebuilds the group list in the form bean from the
 * EditUserBean held in session. addTrigger later reads the checked rows of that same list and
 * writes their IDs into the profile. Both addTrigger and cancelTrigger answer with a header and
 * the edit-user URL rather than a page.
 */
package com.ixdaria.cbs.obs.access.user.profile;

import com.ixdaria.afc.cpf.User$Type;
import com.ixdaria.afc.cpf.UserGroup;
import com.ixdaria.afc.cxp.IKey;
import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.atl.jsp.ListTableColumn;
import com.ixdaria.atl.jsp.ListTableRow;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.IConstant$ParentAction;
import com.ixdaria.cbs.account.AccountAuthenticator;
import com.ixdaria.cbs.account.Admin;
import com.ixdaria.cbs.help.HelpManager;
import com.ixdaria.cbs.obs.access.ShowAccessBean;
import com.ixdaria.cbs.obs.access.user.EditUser;
import com.ixdaria.cbs.obs.access.user.EditUserBean;
import com.ixdaria.cbs.obs.access.userGroup.ListUserGroupsBean;
import com.ixdaria.cbs.obs.access.userGroup.UserGroupView;
import com.ixdaria.obs.core.CoreManager;
import com.ixdaria.obs.core.cxp.User;
import com.ixdaria.obs.core.dbs.admin.SystemLog$Type;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EditAddUserGroups
        extends EditTabs<EditAddUserGroups>
        implements IConstant {

    private static final EditAddUserGroups instance = new EditAddUserGroups();

    public static final ITrigger<EditAddUserGroups> addTrigger = (action,
                                                                  mapping,
                                                                  form,
                                                                  request,
                                                                  reveal)->{
        HttpSession session = request.getSession();
        EditAddUserGroupsBean eoBean = (EditAddUserGroupsBean)form;
        ShowAccessBean saBean  = (ShowAccessBean)session.getAttribute("ShowAccessBean");
        EditUserBean euBean = (EditUserBean)session.getAttribute("EditUserBean");
        // Without both session beans there is no profile to add to, so the trigger returns null
        // and nothing changes.
        if (saBean == null || euBean == null)
            return null;
        EditUserProfileBean editUserProfileBean = euBean.getUserProfile();
        if (editUserProfileBean == null)
            return null;

        // Add the checked user groups to the user profile.
        for (ListTableRow row : eoBean.getListUserGroups().getRows())
        {
            // Rows are those built by editAddUserGroups, keyed by group ID and already limited to
            // groups the profile lacks; a checked row with ID 42 adds the string "42".
            if (row.isChecked())
            {
                editUserProfileBean.addUserGroupID(Long.toString(row.getId()));
            }
        }

        // Once the profile bean has changed, the leave warning is turned on and both reload flags
        // are cleared before replying ajaxOK.
        EditUser.setLeaveWarning(request, reveal, true);
        euBean.setReload(false);
        saBean.setReloadUserGroupList(false);
        return executeNAddHeader(request,
                                 reveal,
                                 IConstant$ParentAction.OBS_ACCESS_USER_EDITUSER.getUrl(),
                                 "ajaxOK");
    };

    /**
     * Changes nothing; it only replies ajaxCancel toward the edit-user URL.
     */
    public static final ITrigger<EditAddUserGroups> cancelTrigger = (action,
                                                                     mapping,
                                                                     form,
                                                                     request,
                                                                     reveal)->
            executeNAddHeader(request,
                              reveal,
                              IConstant$ParentAction.OBS_ACCESS_USER_EDITUSER.getUrl(),
                              "ajaxCancel");

    /**
     * Returns null; the Help button exists only in RIGHT_BUTTONS, which execute picks when
     * HelpManager reports that help is shown.
     */
    public static final ITrigger<EditAddUserGroups> helpTrigger = (action,
                                                                   mapping,
                                                                   form,
                                                                   request,
                                                                   reveal)->null;

    @Override
    public ActionForward execute(ActionMapping mapping,
                                 ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse reveal)
    {
        HttpSession session = request.getSession();
        EditAddUserGroupsBean bean = (EditAddUserGroupsBean)form;
        // Runs first on every request, so the button set follows the current help setting even
        // when the request ends at logon or in a forward.
        setRightButtons(request, bean);

        try
        {
            Admin admin = (Admin)session.getAttribute("system");
            // With no Admin in session, the request goes to system-logon before any bean is read.
            if (admin == null)
            {
                return getActionForward(mapping,
                                        "system-logon",
                                        request,
                                        reveal);
            }

            ActionForward forward = getActionForward(EditAddUserGroups.instance,
                                                     bean,
                                                     mapping,
                                                     request,
                                                     reveal);
            // Any forward from the inherited dispatch ends the request here, so the list is not
            // rebuilt after it.
            if (isForward(forward))
                return forward;

            // get EditUserBean
            EditUserBean euBean = (EditUserBean)session.getAttribute("EditUserBean");
            // With no user being edited, the dialog still succeeds but its list is left unchanged.
            if (euBean == null)
            {
                return getActionForward(mapping,
                                        "success",
                                        request,
                                        reveal);
            }

            editAddUserGroups(euBean, bean, admin);

            return getActionForward(mapping,
                                    "success",
                                    request,
                                    reveal);
        } catch (Throwable ex)
        {
            ex.printStackTrace();
            CoreManager.getSystemLogger().log(ex, "", "", SystemLog$Type.GUIConfigError);
            return getActionForward(mapping, "failure", request, reveal);
        }

    }

    /**
     * Rebuilds the dialog rows from every group known to CoreManager. Only BACKUP_USER groups that
     * the profile lacks and whose owner passes the visibility rules below are kept.
     */
    private void editAddUserGroups(final EditUserBean euBean,
                                   EditAddUserGroupsBean eoBean,
                                   final Admin admin)
    {
        if (euBean == null || eoBean == null)
            return;

        EditUserProfileBean userProfileBean = euBean.getUserProfile();
        if (userProfileBean == null)
            return;

        // The existing list bean is reused and emptied, or created if missing, so repeated
        // requests do not pile up rows.
        ListUserGroupsBean listUserGroupsBean = eoBean.getListUserGroups();
        if (listUserGroupsBean == null)
        {
            listUserGroupsBean = new ListUserGroupsBean();
            eoBean.setListUserGroups(listUserGroupsBean);
        } else
        {
            listUserGroupsBean.clearRows();
        }

        listUserGroupsBean.setCurrentView(UserGroupView.defaultView);

        ArrayList<ListTableRow> rows = new ArrayList<>();

        // Despite the name, this is the owner recorded in the edited user's profile, not the
        // session admin; an empty owner ID leaves loginAdmin null, which turns off its checks
        // below.
        String loginAdminID = euBean.getUserProfile().getNameNOwner().getOwner();
        Admin loginAdmin = loginAdminID.length() > 0 ? AccountAuthenticator.getAdmin(loginAdminID) : null;

        for (IKey iKey : CoreManager.getUserGroupManager().getUserGroups())
        {
            if (!(iKey instanceof UserGroup))
                continue;

            UserGroup userGroup = (UserGroup)iKey;
            ArrayList<ListTableColumn> cols = new ArrayList<>();
            if (User$Type.BACKUP_USER.equals(userGroup.getUserType()) &&
                !userProfileBean.getUserGroupIDList().contains(userGroup.getGroupID()))
            {
                String userGroupOwner = userGroup.getOwner();
                if (userGroupOwner != null && userGroupOwner.length() != 0)
                {
                    Admin onwnerAdmin = AccountAuthenticator.getAdmin(userGroupOwner);

                    // hide user groups whose owner is neither the user's owner nor managed by it,
                    // or, for a reseller administrator, neither the user's owner nor managed by the reseller
                    if (onwnerAdmin == null ||
                        admin == null ||
                        (loginAdmin != null &&
                         !loginAdmin.getID().equals(onwnerAdmin.getID()) &&
                         !loginAdmin.getDelegateAdmin().contains(onwnerAdmin.getID())) ||
                        (admin.isResellerSysUser() &&
                         (loginAdmin == null || !loginAdmin.getID().equals(onwnerAdmin.getID())) &&
                         !admin.getDelegateAdmin().contains(onwnerAdmin.getID())))
                    {
                        // skip the iKey, the user group belongs to another administrator.
                        continue;
                    }
                } else
                {
                    // Groups with no owner are hidden only when the profile owner is a reseller;
                    // otherwise they are listed, and an empty owner is shown as --.
                    if (loginAdmin != null &&
                        loginAdmin.isResellerSysUser())// the user's owner is a reseller administrator
                    {
                        // skip the iKey, cannot see user groups of the system administrator
                        continue;
                    }
                }

                String userGroupID = userGroup.getGroupID();
                int userCount = 0;
                // Counts users rather than memberships: the break stops at the first match, so a
                // user listing group 5 twice adds one to group 5's count. Every user is walked
                // once per listed group.
                Iterator iterator = CoreManager.getUserManager().getUsers().iterator();
                while (iterator.hasNext())
                {
                    for (String groupId : ((User)iterator.next()).getGroupPolicySettings().getUserGroupIDList())
                    {
                        if (StringUtil.isEqual(groupId, userGroupID))
                        {
                            userCount++;
                            break;
                        }
                    }
                }

                // The row uses the same four UserGroupView columns as the user group list, with
                // the ID column's two flags set the other way round from the rest.
                cols.add(new ListTableColumn(new IConstant$Column(UserGroupView.idColumn, false, true), userGroupID));
                cols.add(new ListTableColumn(new IConstant$Column(UserGroupView.nameColumn, true, false), userGroup.getGroupName()));
                cols.add(new ListTableColumn(new IConstant$Column(UserGroupView.ownerColumn, true, false), "".equals(userGroupOwner) ? "--" : userGroupOwner));
                cols.add(new ListTableColumn(new IConstant$Column(UserGroupView.userColumn, true, false), userCount));

                // The row id is the group ID parsed as a long, which addTrigger turns back into a
                // string.
                ListTableRow listTableRow =
                        new ListTableRow(cols, Long.parseLong(userGroupID), false, true, false);
                rows.add(listTableRow);
            }
        }

        listUserGroupsBean.setRows(rows);

        // Remove the create and delete buttons.
        listUserGroupsBean.setCreateRowButton(null);
        listUserGroupsBean.setDeleteRowButton(null);
    }

    /**
     * RIGHT_BUTTONS adds Help to Add and Cancel; the no-help set omits it.
     */
    private void setRightButtons(HttpServletRequest request, EditAddUserGroupsBean eoBean)
    {
        if (HelpManager.isShowHelp(request))
            eoBean.setRightButtons(EditAddUserGroupsBean.RIGHT_BUTTONS);
        else
            eoBean.setRightButtons(EditAddUserGroupsBean.RIGHT_BUTTONS_NO_HELP);
    }

}
