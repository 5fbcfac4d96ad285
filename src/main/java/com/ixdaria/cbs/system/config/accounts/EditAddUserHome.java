package com.ixdaria.cbs.system.config.accounts;

import com.ixdaria.afc.util.PasswordUtil;
import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.atl.jsp.ListTableColumn;
import com.ixdaria.atl.jsp.ListTableRow;
import com.ixdaria.atl.jsp.StrutsAction;
import com.ixdaria.cbs.AppContext;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.AjaxResponse;
import com.ixdaria.cbs.ErrorType;
import com.ixdaria.cbs.PageId;
import com.ixdaria.cbs.account.Admin;
import com.ixdaria.cbs.obs.config.Index;
import com.ixdaria.cbs.obs.config.ListUserHomesBean;
import com.ixdaria.cbs.obs.config.UserHomeColumns;
import com.ixdaria.obs.www.system.config.EditServerConfigForm;
import com.ixdaria.obs.www.system.config.EditServerConfigForm.HomeBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class is responsible to control the flow of Create and Edit User Homes window.
 */
public class EditAddUserHome extends EditTabs<EditAddUserHome> implements IConstant {
	/**
	 * Shared action object passed to getActionForward so button triggers on this window are
	 * dispatched against one instance.
	 */
	private static final EditAddUserHome instance = new EditAddUserHome();

	/**
	 * Adds every checked row of the list to the user's home list held in the session bean, then
	 * returns to the edit user window.
	 */
	public static final ITrigger<EditAddUserHome> addTrigger = new ITrigger<EditAddUserHome>() {
		public ActionForward execute(StrutsAction action, ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
			HttpSession session = request.getSession();
			EditAddUserHomeBean bean = (EditAddUserHomeBean) form;

			// A missing session bean or settings chain still answers "ajaxOK", so the dialog
			// closes without adding anything.
			EditSysUserBean sysUser = (EditSysUserBean) session.getAttribute("EditSysUserBean");
			if (sysUser == null) {
				return executeNAddHeader(request, response, PageId.SYSTEM_CONFIG_ACCOUNTS_EDITSYSUSER.getValue(), "ajaxOK");
			}

			EditBackupUserSettingsBean backupUserSettings = sysUser.getBackupUserSettings();
			if (backupUserSettings == null) {
				return executeNAddHeader(request, response, PageId.SYSTEM_CONFIG_ACCOUNTS_EDITSYSUSER.getValue(), "ajaxOK");
			}

			EditUserHomesBean userHomes = backupUserSettings.getUserHomes();
			if (userHomes == null) {
				return executeNAddHeader(request, response, PageId.SYSTEM_CONFIG_ACCOUNTS_EDITSYSUSER.getValue(), "ajaxOK");
			}

			ArrayList userHomeBeanList = userHomes.getUserHomeBeanList();

			// Creates and stores an empty list when none exists, so added homes land in the list
			// the session bean holds.
			if (userHomeBeanList == null) {
				userHomeBeanList = new ArrayList();
				userHomes.setUserHomeBeanList(userHomeBeanList);
			}

			// With no rows posted there is nothing to add, and null is returned without any
			// forward.
			Collection rows = bean.getListUserHomes().getRows();
			if (rows == null) {
				return null;
			}

			try {
				for (Iterator iter = rows.iterator(); iter.hasNext();) {
					ListTableRow row = (ListTableRow) iter.next();
					if (!row.isChecked()) {
						continue;
					}

					// Stays empty when no column matches PATH, so the lookup below finds a home
					// only if one has an empty path.
					String path = "";

					for (Iterator i = row.getCols().iterator(); i.hasNext();) {
						ListTableColumn col = (ListTableColumn) i.next();
						if (col.getColumn().getColumnSpec().getID() == UserHomeColumns.PATH.getID()) {
							path = col.getData().toString();
							break;
						}
					}

					// Looks the path up in the server's own home list so the stored entry carries
					// the full server settings, not just the displayed path.
					EditServerConfigForm.HomeBean userHomeBean = EditAddUserHome.getUserHomeBean(path, (ArrayList<EditServerConfigForm.HomeBean>) AppContext.getServerConfig().getUserHomesCol());

					if (userHomeBean != null) {
						// Adds a clone so later edits to the user's entry do not change the
						// server's home configuration.
						userHomeBeanList.add(userHomeBean.clone());
					}
				}
				// Cleared after adding so the edit user window keeps the edited list instead of
				// reloading the saved values.
				sysUser.setLoadValues(false);
			} catch (Throwable t) {
				AppContext.getLogger().logMessage(t.getMessage(), t, "", "", ErrorType.GUIConfigError);
				return AjaxResponse.error(t.getMessage());
			}

			return executeNAddHeader(request, response, PageId.SYSTEM_CONFIG_ACCOUNTS_EDITSYSUSER.getValue(), "ajaxOK");
		}
	};

	public static final ITrigger<EditAddUserHome> cancelTrigger = new ITrigger<EditAddUserHome>() {
		public ActionForward execute(StrutsAction action, ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
			return executeNAddHeader(request, response, PageId.SYSTEM_CONFIG_ACCOUNTS_EDITSYSUSER.getValue(), "ajaxCancel");
		}
	};

	public static final ITrigger<EditAddUserHome> helpTrigger = new ITrigger<EditAddUserHome>() {
		public ActionForward execute(StrutsAction action, ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
			return null;
		}
	};

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {

		String userName = "";
		HttpSession session = request.getSession();
		EditAddUserHomeBean bean = (EditAddUserHomeBean) form;

		try {
			Admin admin = (Admin) session.getAttribute("system");
			if (admin == null) {
				return getActionForward(mapping, "system-logon", request, response);
			}
			// userName stays empty for the built-in system user with a matching password, and is
			// set to the login name for any other admin.
			if (!admin.getLoginName().equals(AppContext.getServerConfig().getSystemUser()) || !PasswordUtil.convert(admin.getLoginPassword()).equals(AppContext.getServerConfig().getSystemPwd())) {
				userName = admin.getLoginName();
			}

			// A trigger from a button click is handled here and its forward returned before the
			// list is rebuilt.
			ActionForward forward = getActionForward(instance, bean, mapping, request, response);
			if (isForward(forward)) {
				return forward;
			}

			EditSysUserBean sysUser = (EditSysUserBean) session.getAttribute("EditSysUserBean");
			if (sysUser == null || sysUser.getBackupUserSettings() == null || sysUser.getBackupUserSettings().getUserHomes() == null) {
				return getActionForward(mapping, "failure", request, response);
			}

			// The server list is the source and the user's current homes are excluded from it.
			editAddUserHome(sysUser.getBackupUserSettings().getUserHomes().getUserHomeBeanList(), (ArrayList<HomeBean>) AppContext.getServerConfig().getUserHomesCol(), request, userName, bean);

			bean.setRightButtons(EditAddUserHomeBean.rightButtons);

			return getActionForward(mapping, "success", request, response);
		} catch (Exception e) {
			e.printStackTrace();
			AppContext.getLogger().logError(e, "", userName, ErrorType.GUIConfigError);
			return getActionForward(mapping, "failure", request, response);
		}
	}

	/**
	 * This method helps to initialize the entire <code>EditAddUserHome</code> window.
	 *
	 * @param userHomes A list of all existing user home.
	 * @param allUserHomes A list of all user home inside this CBS server.
	 * @param request It is a <code>HttpServletRequest</code> object. It helps to store and retrieve object in the Session.
	 * @param userName The user name passed on when listing the user homes.
	 * @param bean It is a <code>EditAddUserHomeBean</code> object that store and retrieve the value of the form field.
	 */
	private void editAddUserHome(ArrayList<HomeBean> userHomes, ArrayList<HomeBean> allUserHomes, HttpServletRequest request, String userName, EditAddUserHomeBean bean) {
		// Create, delete and edit are turned off so the list only allows picking homes to add.
		ListUserHomesBean listBean = new ListUserHomesBean();
		listBean.setCreateRowButton(null);
		listBean.setDeleteRowButton(null);
		listBean.setEditAction(null);

		bean.setListUserHomes(listBean);
		Index.listUserHomes(getAvailableBeanList(userHomes, allUserHomes), new EditServerConfigForm(), request, userName, false, listBean);
	}

	/**
	 * Retrieve list of HomeBean objects without beans that already exist in userHomes list
	 *
	 * @param userHomes List of existing HomeBean objects
	 * @param allUserHomes All HomeBean objects of current CBS server
	 * @return list of cloned user home beans whose path is not yet in userHomes
	 */
	private ArrayList<HomeBean> getAvailableBeanList(ArrayList<HomeBean> userHomes, ArrayList<HomeBean> allUserHomes) {
		// Works on clones so removing entries never alters the server's home list.
		ArrayList<HomeBean> availableUserHomes = EditUserHomesBean.cloneUserHomeList(allUserHomes, new ArrayList<HomeBean>());
		if (userHomes == null) {
			return availableUserHomes;
		}
		Iterator<HomeBean> itr = availableUserHomes.iterator();
		while(itr.hasNext()) {
			HomeBean allUserHome = itr.next();
			// Matches by path only, so a home whose path the user already has is left out even if
			// other fields differ.
			HomeBean exist = getUserHomeBean(allUserHome.getPath(), userHomes);
			if(exist != null) {
				itr.remove();
			}
		}

		return availableUserHomes;
	}

	/**
	 * Retrieve a HomeBean Object based on its path
	 *
	 * @param path the path to look for
	 * @param allUserHomes the list to search
	 * @return the first bean with the given path, or null if there is none
	 */
	public static HomeBean getUserHomeBean(String path, ArrayList<HomeBean> allUserHomes) {
		// Linear scan by exact, case-sensitive path; a null path never matches a home with a
		// non-null path.
		for(Iterator iter = allUserHomes.iterator(); iter.hasNext();) {
			HomeBean b = (HomeBean) iter.next();

			if(b.getPath().equals(path)) {
				return b;
			}
		}
		return null;
	}
}
