/*
 * Handles the dialog for one IP restriction of the receiver being edited, whose EditReceiverBean
 * sits in the session under "EditReceiverBean". execute runs any pending trigger and then fills
 * the form. A new-row id blanks the fields; any other id copies from and to out of the matching
 * entry in the receiver's list. saveTrigger writes the form back into that same list, updating the
 * entry with the same id or appending one. Both save and cancel return to the edit-receiver page.
 */
package com.ixdaria.cbs.rps.config.receiver;

import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.IConstant$EditType;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.IConstant$ParentAction;
import com.ixdaria.cbs.help.HelpManager;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EditIPRestriction extends EditTabs<EditIPRestriction> implements IConstant
{
	public static ITrigger<EditIPRestriction> saveTrigger = (EditIPRestriction, mapping, form, request, response) ->
	{
		HttpSession session = request.getSession();
		EditReceiverBean editReceiverBean = (EditReceiverBean) session.getAttribute("EditReceiverBean");

		// Checked with the INSERT edit type for both adding and editing.
		EditReceiver.checkPrivileges(EditReceiver.class, request, IConstant$EditType.INSERT);

		EditIPRestrictionBean myBean = (EditIPRestrictionBean) form;

		long id = myBean.getId();
		// A nonzero id edits an existing entry; zero, as left by the form's reset, adds one.
		if (id != 0)
		{
			// edit
			String from = myBean.getFrom();
			String to = myBean.getTo();
			for (EditIPRestrictionBean bean : editReceiverBean.getIPRestrictions())
			{
				// When no entry has the id, the list is left unchanged.
				if (id != 0 && id == bean.getId())
				{
					bean.setFrom(from);
					bean.setTo(to);
					break;
				}
			}
		}
		else
		{
			// new
			long lastId = 0;
			for (EditIPRestrictionBean bean : editReceiverBean.getIPRestrictions())
				if (lastId < bean.getId())
					lastId = bean.getId();

			// The new id is one past the largest in the list: ids 3 and 7 give 8, and an empty
			// list gives 1.
			id = lastId + 1;
			editReceiverBean.getIPRestrictions().add(new EditIPRestrictionBean(id, myBean.getFrom(), myBean.getTo()));
		}

		return executeNAddHeader(request, response, IConstant$ParentAction.RPS_CONFIG_RECEIVER_EDITRECEIVER.getUrl(), "ajaxOK");
	};

	public static final ITrigger<EditIPRestriction> cancelTrigger = (EditIPRestriction, mapping, form, request, response) ->
	{
		return executeNAddHeader(request, response, IConstant$ParentAction.RPS_CONFIG_RECEIVER_EDITRECEIVER.getUrl(), "ajaxCancel");
	};

	public static ITrigger<EditIPRestriction> helpTrigger = (EditIPRestriction, mapping, form, request, response) ->
	{
		return null;
	};

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws ServletException
	{
		HttpSession session = request.getSession();
		if (session.getAttribute("system") == null)
			return getActionForward(mapping, "system-logon", request, response);

		EditIPRestrictionBean myBean = (EditIPRestrictionBean) form;
		String rowId;

		try
		{
			String callTrigger = myBean.getCallTrigger();
			// The trigger name is taken and cleared before running, so it is not left on the form
			// for the next request. A result that is not a forward falls through to reload the
			// form.
			myBean.setCallTrigger(null);
			if (!"".equals(callTrigger) && callTrigger != null)
			{
				ActionForward af = callTrigger(this, callTrigger, mapping, myBean, request, response);
				if (isForward(af))
					return af;
			}

			EditReceiverBean editReceiverBean = (EditReceiverBean) request.getSession().getAttribute("EditReceiverBean");

			// Parameters
			rowId = request.getParameter("id");
			// The id request parameter wins; without it the form's own id is used.
			if (rowId == null)
			{
				rowId = Long.toString(myBean.getId());
			}

			// Fields are blanked first, so a row id that matches no entry shows empty from and to.
			preloadUI(myBean, request);

			if (NEW_ROW_ID.equals(rowId))
			{
				myBean.clear();
			}
			else
			{
				// The row id must parse as a long; a non-numeric value throws, and the catch below
				// wraps the exception.
				loadTabDataIntoBean((EditReceiverBean) session.getAttribute("EditReceiverBean"), myBean, rowId);
			}

			setRightButtons(rowId, request, myBean);
		}
		catch (Throwable t)
		{
			// Every throwable, unchecked ones included, surfaces as a ServletException with the
			// cause attached.
			throw new ServletException("[EditIPRestriction.execute] Failed to execute servlet", t);
		}

		return getActionForward(mapping, "success", request, response);
	}

	/**
	 * Picks one of four button sets: add or edit depending on whether the row is new, with or
	 * without the help button depending on the help setting.
	 */
	private void setRightButtons(String rowId, HttpServletRequest request, EditIPRestrictionBean myBean)
	{
		if (HelpManager.isShowHelp(request))
		{
			if (NEW_ROW_ID.equals(rowId))
			{
				myBean.setRightButtons(EditIPRestrictionBean.RIGHT_BUTTONS_ADD);
			}
			else
			{
				myBean.setRightButtons(EditIPRestrictionBean.RIGHT_BUTTONS_EDIT);
			}
		}
		else
		{
			if (NEW_ROW_ID.equals(rowId))
			{
				myBean.setRightButtons(EditIPRestrictionBean.RIGHT_BUTTONS_ADD_NO_HELP);
			}
			else
			{
				myBean.setRightButtons(EditIPRestrictionBean.RIGHT_BUTTONS_EDIT_NO_HELP);
			}
		}
	}

	private void preloadUI(EditIPRestrictionBean myBean, HttpServletRequest request)
	{
		myBean.setFrom("");
		myBean.setTo("");
	}

	private void loadTabDataIntoBean(EditReceiverBean editReceiverBean, EditIPRestrictionBean myBean, String rowId)
	{
		// Copies the first entry whose id equals rowId; with no match the bean keeps its preloaded
		// blanks and its id.
		for (EditIPRestrictionBean bean : editReceiverBean.getIPRestrictions())
		{
			if (bean.getId() == Long.parseLong(rowId))
			{
				myBean.setId(bean.getId());
				myBean.setFrom(bean.getFrom());
				myBean.setTo(bean.getTo());
				break;
			}
		}
	}
}
