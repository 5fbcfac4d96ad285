/*
 * Struts action behind the dialog that adds destination types to a backup user who is being edited
 * in the session. execute checks for a logged-on admin and lets getActionForward dispatch any
 * pressed button trigger. It then lists the types that the user's EditDestinationBean does not
 * allow yet and that Restrictions does not block, and attaches the three right-hand buttons. When
 * Add is pressed, addTrigger reads the same session EditSysUserBean, enables each checked type on
 * its destination, and returns to the edit-user page with ajaxOK; Cancel returns there with
 * ajaxCancel.
 */
package com.ixdaria.cbs.system.config.accounts.backupUser;

import com.ixdaria.Restrictions;
import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.atl.jsp.ListTableColumn;
import com.ixdaria.atl.jsp.ListTableRow;
import com.ixdaria.cbs.ErrorForwardHelper;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.IConstant$ParentAction;
import com.ixdaria.cbs.account.Admin;
import com.ixdaria.cbs.system.config.accounts.EditSysUser;
import com.ixdaria.cbs.system.config.accounts.EditSysUserBean;
import com.ixdaria.obs.core.CoreServer;
import com.ixdaria.obs.core.CoreSettings;
import com.ixdaria.obs.core.dbs.admin.SystemLog$Type;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.util.Collection;
import java.util.LinkedList;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EditAddDestination extends EditTabs<EditAddDestination> implements IConstant {
    /**
     * Shared instance passed as the first argument of getActionForward in execute.
     */
    private static final EditAddDestination defaultInstance = new EditAddDestination();

    public static final ITrigger<EditAddDestination> addTrigger = (EditAddDestination action, ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) -> {
        HttpSession session = request.getSession();
        EditAddDestinationBean addDest = (EditAddDestinationBean)form;
        EditSysUserBean sysUser = (EditSysUserBean)session.getAttribute("EditSysUserBean");
        // Each missing link in the chain from session user to destination ends the request with
        // the same ajaxOK return as success, so nothing is changed and no error forward is
        // produced.
        if (sysUser == null) {
            return EditAddDestination.executeNAddHeader(request, response, IConstant$ParentAction.SYSTEM_CONFIG_ACCOUNTS_EDITSYSUSER.getUrl(), "ajaxOK");
        }
        EditBackupUserSettingsBean backupUserSettings = sysUser.getBackupUserSettings();
        if (backupUserSettings == null) {
            return EditAddDestination.executeNAddHeader(request, response, IConstant$ParentAction.SYSTEM_CONFIG_ACCOUNTS_EDITSYSUSER.getUrl(), "ajaxOK");
        }
        EditDestinationBean destination = backupUserSettings.getDestination();
        if (destination == null) {
            return EditAddDestination.executeNAddHeader(request, response, IConstant$ParentAction.SYSTEM_CONFIG_ACCOUNTS_EDITSYSUSER.getUrl(), "ajaxOK");
        }
        Collection<ListTableRow> rows = addDest.getListDestinations().getRows();
        // A list with no rows yields a null forward rather than the ajaxOK return.
        if (rows == null) {
            return null;
        }
        try {
            for (ListTableRow row2 : rows) {
                if (!row2.isChecked()) continue;
                for (ListTableColumn column2 : row2.getCols()) {
                    // Only the column whose spec id matches the TYPE column is read, and the inner
                    // loop stops at the first match; that column's data, as a string, is the type
                    // key passed to setDestAllowed. Example: two checked rows whose type data is
                    // "A" and "B" enable both types, and unchecked rows are skipped.
                    if (column2.getColumn().getColumnSpec().getId() != DestinationColumn.TYPE.getId()) continue;
                    destination.setDestAllowed(column2.getData().toString(), true);
                    break;
                }
            }
            // Runs only after every checked row has been applied; an exception part-way leaves the
            // earlier types enabled and this flag untouched.
            sysUser.setLoadValues(false);
        }
        catch (Throwable e) {
            CoreServer.getSystemLog().logError(e.getMessage(), e, "", "", SystemLog$Type.GUIConfigError);
            return ErrorForwardHelper.errorForward(e.getMessage());
        }
        return EditAddDestination.executeNAddHeader(request, response, IConstant$ParentAction.SYSTEM_CONFIG_ACCOUNTS_EDITSYSUSER.getUrl(), "ajaxOK");
    };

    public static final ITrigger<EditAddDestination> cancelTrigger = (EditAddDestination action, ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) -> EditAddDestination.executeNAddHeader(request, response, IConstant$ParentAction.SYSTEM_CONFIG_ACCOUNTS_EDITSYSUSER.getUrl(), "ajaxCancel");

    public static final ITrigger<EditAddDestination> helpTrigger = (EditAddDestination action, ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) -> null;

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
        Admin admin;
        String username = "";
        HttpSession session = request.getSession();
        EditAddDestinationBean addDestinationBean = (EditAddDestinationBean)form;
        try {
            admin = (Admin)session.getAttribute("system");
            if (admin == null) {
                return this.getActionForward(mapping, "system-logon", request, response);
            }
            // username stays empty for the built-in system user, which is identified by its name
            // and by the hash of its password matching the system settings; any other admin's name
            // is recorded when an error is logged.
            if (!(admin.getName().equals(CoreSettings.getSystemSettings().getSystemUser()) && StringUtil.hashPwd(admin.getPwd()).equals(CoreSettings.getSystemSettings().getSystemPwd()))) {
                username = admin.getName();
            }
            ActionForward actionForward = this.getActionForward(EditAddDestination.defaultInstance, addDestinationBean, mapping, request, response);
            // A forward from the trigger dispatch is returned as is, so the list is not rebuilt on
            // that request.
            if (EditAddDestination.isForward(actionForward)) {
                return actionForward;
            }
            EditSysUserBean sysUser = (EditSysUserBean)session.getAttribute("EditSysUserBean");
            // Unlike in addTrigger, a missing session chain here leads to the failure mapping.
            if (sysUser == null || sysUser.getBackupUserSettings() == null || sysUser.getBackupUserSettings().getDestination() == null) {
                return this.getActionForward(mapping, "failure", request, response);
            }
            this.editAddDestination(request, sysUser.getBackupUserSettings().getDestination(), addDestinationBean);
            // RIGHT_BUTTONS is assigned again on each display, after the list has been built.
            addDestinationBean.setRightButtons(EditAddDestinationBean.RIGHT_BUTTONS);
            return this.getActionForward(mapping, "success", request, response);
        }
        catch (Exception e) {
            CoreServer.getSystemLog().logError(e.getMessage(), e, username, "", SystemLog$Type.GUIConfigError);
            return this.getActionForward(mapping, "failure", request, response);
        }
    }

    private void editAddDestination(HttpServletRequest request, EditDestinationBean destination, EditAddDestinationBean addDestinationBean) {
        ListDestinationsBean listDestinations = new ListDestinationsBean();
        addDestinationBean.setListDestinations(listDestinations);
        // The same list object goes to the bean and is filled afterwards by
        // EditSysUser.listDestinations, so its rows appear in the form; each call replaces the
        // previous list bean.
        LinkedList<ListTableRow> rows = new LinkedList<ListTableRow>();
        listDestinations.setRows(rows);
        EditDestinationBean availableDestination = this.getAvailableDestination(destination);
        EditSysUser.listDestinations(availableDestination, request, rows);
        listDestinations.setCreateRowButton(null);
        listDestinations.setDeleteRowButton(null);
        listDestinations.setEditAction(null);
    }

    // Offers only the destination types that are not allowed yet and not restricted
    private EditDestinationBean getAvailableDestination(EditDestinationBean destination) {
        EditDestinationBean availableDestination = new EditDestinationBean();
        for (String destType : EditDestinationBean.DEST_TYPES) {
            availableDestination.setDestAllowed(destType, !destination.isDestAllowed(destType));
            // The restriction check runs after the first assignment and overrides it. Example: a
            // type that is not yet allowed is first set true, then forced false if it is
            // restricted; a type that is already allowed stays false either way.
            if (!Restrictions.isDestinationRestricted(destType)) continue;
            availableDestination.setDestAllowed(destType, false);
        }
        return availableDestination;
    }
}
