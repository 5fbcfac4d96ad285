/*
 * Prepares the Windows source edit form for a policy's default values and picks its buttons.
 * execute sends users without a "system" session attribute to logon, and lets getActionForward act
 * on a pressed button first. Otherwise editWin loads the form: an id equal to NEW_ROW_ID starts a
 * fresh FILE source with a clock-based id, and any other id fills the form from the matching
 * stored source. The OK/Add trigger later writes the form back into the same list that this lookup
 * reads.
 */
package com.ixdaria.cbs.obs.policy.values.source;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.obs.access.user.EditUser;
import com.ixdaria.cbs.obs.access.user.backupSet.source.EditSourceBean;
import com.ixdaria.cbs.obs.policy.EditPolicyBean;
import com.ixdaria.obs.core.CoreServer;
import com.ixdaria.obs.core.dbs.admin.SystemLog$Type;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EditWin extends EditTabs<EditWin> implements IConstant
{
	/**
	 * Single instance handed to getActionForward, so triggers run against one shared action
	 * object.
	 */
	private static final EditWin self = new EditWin();

	/**
	 * Static fields initialize in textual order, so the triggers must stay above the button arrays
	 * that hold them, or those arrays would capture null triggers.
	 */
	public static final ITrigger<EditWin> okTrigger = new EditWin$1();

	public static final ITrigger<EditWin> cancelTrigger = new EditWin$2();

	public static final ITrigger<EditWin> helpTrigger = new EditWin$3();

	/**
	 * Empty array rather than null: an edit form gets no left buttons, while an add form gets
	 * null.
	 */
	private static final ButtonInfo[] noButtons = {};

	private static final ButtonInfo[] editButtons = {new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.OK", "images/btn_ico_ok_72.png", okTrigger), new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", cancelTrigger),
							 new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Help", "images/btn_ico_help_72.png", helpTrigger)};

	private static final ButtonInfo[] addButtons = {new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Add", "images/btn_ico_add_72.png", okTrigger), new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", cancelTrigger),
							new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Help", "images/btn_ico_help_72.png", helpTrigger)};

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	{
		String sLoginID = "";
		HttpSession session = request.getSession();
		EditSourceBean editWinBean = (EditSourceBean) form;
		try
		{
			// Get the system user info
			if (session.getAttribute("system") == null)
			{
				return getActionForward(mapping, "system-logon", request, response);
			}

			// A forward here means a button trigger already produced the response, so the form is
			// not reloaded.
			ActionForward fwd = getActionForward(self, editWinBean, mapping, request, response);
			if (isForward(fwd))
			{
				return fwd;
			}

			// Without a "type" parameter the form keeps the type its module already has.
			editWin(request.getParameter("id"), request.getParameter("type") == null ? editWinBean.getBackupSource().getAppliedModule().getType() : request.getParameter("type"), (EditPolicyBean) session.getAttribute("EditPolicyBean"), request, editWinBean);

			// Prepare forward response
			return getActionForward(mapping, "success", request, response);
		}
		catch (Throwable t) // catch-all
		{
			// sLoginID is never set in this method, so these errors are logged with an empty login
			// id.
			CoreServer.getSystemLog().logError(t.getMessage(), t, sLoginID, "", SystemLog$Type.GUIConfigError);

			// Prepare forward response for errors
			return getActionForward(mapping, "failure", request, response);
		}
	}

	private void editWin(String id, String type, EditPolicyBean editPolicyBean, HttpServletRequest request, EditSourceBean inputBean)
	{
		if (id == null || request == null || inputBean == null || inputBean.getBackupSource() == null)
		{
			return;
		}

		// NEW_ROW_ID marks an add, and any other id is looked up among the stored sources.
		if (NEW_ROW_ID.equals(id)) // add
		{
			// reset the form to a fresh source
			new EditSourceBean().clone(inputBean);
			// The module id becomes the current time in milliseconds as a string. The OK trigger
			// then finds no stored entry with that id and appends the form as a new one.
			inputBean.getBackupSource().getAppliedModule().setId(Long.toString(System.currentTimeMillis()));
			inputBean.getBackupSource().getAppliedModule().setAppliedModule("FILE");
			inputBean.getBackupSource().getAppliedModule().setAppliedModuleList(EditUser.getWindowsTypeList(request, "OBM"));
			inputBean.getBackupSource().getAppliedModule().setType(type);
		}
		else
		{
			// An id with no stored match leaves the form as submitted, but it still gets edit mode
			// and buttons below.
			EditSourceBean sBean = editPolicyBean.getDefaultValues().getSource().getEditWinBean(id);
			if (sBean != null)
			{
				sBean.clone(inputBean);
			}
		}

		inputBean.getBackupSource().setMode("edit");
		setButtons(id, inputBean);
	}

	private void setButtons(String id, EditSourceBean editWinBean)
	{
		if (id == null || editWinBean == null)
		{
			return;
		}

		// A new row gets null left buttons and an existing one gets the empty array, the only
		// difference between the two left sides.
		editWinBean.setLeftButtons(NEW_ROW_ID.equals(id) ? null : noButtons);

		// Add forms show Add, Cancel and Help, and edit forms show OK, Cancel and Help. Both Add
		// and OK fire the same okTrigger.
		editWinBean.setRightButtons(NEW_ROW_ID.equals(id) ? addButtons : editButtons);
	}
}
