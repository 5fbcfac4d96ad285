package com.ixdaria.cbs.obs.policy.bsetSettings;

import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.atl.jsp.SelectOption;
import com.ixdaria.cbs.obs.policy.EditPolicy;
import com.ixdaria.cbs.obs.policy.EditPolicyBean;
import com.ixdaria.obx.cxp.cpf.IConstant$Module;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The dialog of the policy editor that adds a backup set type (one of the modules the policy does
 * not allow yet) to the backup set types the policy held in the session ("EditPolicyBean") allows,
 * and keeps the policy's backup set settings on the server.
 */
public class EditBSetType extends EditTabs<EditBSetType>
{
	/** Adds the type chosen and goes back to the policy. */
	public static final ITrigger<EditBSetType> ADD = (action, mapping, form, request, response) ->
	{
		EditBSetTypeBean bean = (EditBSetTypeBean) form;
		// execute has already checked that this policy is in the session and loaded before the
		// trigger runs.
		EditPolicyBean policy = (EditPolicyBean) request.getSession().getAttribute("EditPolicyBean");
		String type = (bean.getType() == null) ? "" : bean.getType().trim();
		// An empty type and a type already allowed get the same message.
		if ("".equals(type) || getTypes(policy).contains(type))
		{
			bean.setResKey("jsp.obs.policy.bsetSettings.NoTypeChosen");
			return null;
		}
		EditBSetSettingsBean$BSetTypeBean types = policy.getBsetSettings().getBsetType();
		// Appends with a comma: "" and "A" give "A"; "A" and "B" give "A,B".
		types.setTypes("".equals(types.getTypes()) ? type : (types.getTypes() + "," + type));
		// Written at once, without the policy's Save; only the backup set settings are written.
		EditPolicy.saveBSetSettings(policy);
		return getActionForward(mapping, "close", request, response);
	};

	/** Goes back to the policy, adding nothing. */
	public static final ITrigger<EditBSetType> CANCEL = (action, mapping, form, request, response) ->
		getActionForward(mapping, "close", request, response);

	/** Stays on the dialog. */
	public static final ITrigger<EditBSetType> HELP = (action, mapping, form, request, response) -> null;

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
		throws ServletException
	{
		if (request.getSession().getAttribute("system") == null)
		{
			return getActionForward(mapping, "system-logon", request, response);
		}
		EditPolicyBean policy = (EditPolicyBean) request.getSession().getAttribute("EditPolicyBean");
		// Without a loaded policy there is nothing to add to, so the dialog closes.
		if ((policy == null) || !policy.isLoaded())
		{
			return getActionForward(mapping, "close", request, response);
		}
		EditBSetTypeBean bean = (EditBSetTypeBean) form;
		bean.setResKey("");
		// A trigger's forward wins. HELP and a rejected ADD return null, so the dialog is shown
		// again with its list rebuilt.
		ActionForward forward = super.execute(mapping, form, request, response);
		if (forward != null)
		{
			return forward;
		}
		List<String> allowed = getTypes(policy);
		LinkedList<SelectOption> types = new LinkedList<SelectOption>();
		// Only the modules whose names the policy does not allow yet are offered.
		for (IConstant$Module m : IConstant$Module.values())
		{
			if (!allowed.contains(m.getName()))
			{
				types.add(new SelectOption(m.getName(), m.getName()));
			}
		}
		bean.setTypeList(types);
		return getActionForward(mapping, "success", request, response);
	}

	private static List<String> getTypes(EditPolicyBean policy)
	{
		String types = policy.getBsetSettings().getBsetType().getTypes();
		// The list from Arrays.asList is fixed-size; it is only read.
		return ((types == null) || "".equals(types)) ? new LinkedList<String>() : Arrays.asList(types.split(","));
	}
}
