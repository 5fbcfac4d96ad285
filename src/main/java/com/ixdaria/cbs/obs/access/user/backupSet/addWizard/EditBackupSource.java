/*
 * Drives the backup-source step of a wizard that adds a backup set, as a Struts action built on
 * EditTabs. execute checks that an administrator is logged on, then dispatches any pressed button
 * or list trigger; otherwise it fills the form according to the "prev" and "id" request
 * parameters. The Prev and Next triggers save the form's source section into the session attribute
 * "addBackupSet" before forwarding, and a later request carrying prev=Y copies it back. When an id
 * is given, default file, filter and advanced settings are taken from the user group's effective
 * policies and copied into the form, and the display lists are rebuilt.
 */
package com.ixdaria.cbs.obs.access.user.backupSet.addWizard;

import com.ixdaria.afc.cxp.Key;
import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.IConstant;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.atl.jsp.StrutsAction;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.ObxUtil;
import com.ixdaria.cbs.AppContext;
import com.ixdaria.cbs.ErrorType;
import com.ixdaria.cbs.PageId;
import com.ixdaria.cbs.obs.access.ShowAccess;
import com.ixdaria.cbs.obs.access.user.EditUserBean;
import com.ixdaria.cbs.obs.access.user.backupSet.EditBackupSet;
import com.ixdaria.cbs.obs.access.user.backupSet.EditBackupSetBean;
import com.ixdaria.cbs.obs.access.user.backupSet.source.EditSourceBean;
import com.ixdaria.cbs.obs.access.user.backupSet.source.EditSourceBean.AdvancedBean;
import com.ixdaria.cbs.obs.access.user.backupSet.source.EditSourceBean.BackupSourceBean;
import com.ixdaria.cbs.obs.access.user.backupSet.source.EditSourceBean.FilterSettingsBean;
import com.ixdaria.cbs.SystemUser;
import com.ixdaria.obx.cxp.cpf.IConstant.Module;
import com.ixdaria.obx.cxp.cpf.IConstant.OS;
import com.ixdaria.obx.cxp.cpf.PolicyList;
import com.ixdaria.obx.cxp.cpf.policy.Policy;
import com.ixdaria.obx.cxp.cpf.policy.Policy.Criteria;
import com.ixdaria.obx.cxp.cpf.policy.values.AbstractValueSettings;
import com.ixdaria.obx.cxp.cpf.policy.values.AbstractValueSettings.ValueType;
import com.ixdaria.obx.cxp.cpf.policy.values.source.AdvancedSettings;
import com.ixdaria.obx.cxp.cpf.policy.values.source.FileSettings;
import com.ixdaria.obx.cxp.cpf.policy.values.source.FilterSettings;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EditBackupSource extends EditTabs<EditBackupSource> implements com.ixdaria.cbs.IConstant
{
	/**
	 * Shared singleton that execute passes to the trigger dispatchers and that the static triggers
	 * use to resolve forwards.
	 */
	final static EditBackupSource instance = new EditBackupSource();

	public static final ITrigger<EditBackupSource> prevTrigger = new ITrigger<EditBackupSource>()
	{
		@Override
		public ActionForward execute(StrutsAction action, ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
		{
			HttpSession session = request.getSession();

			EditBackupSetBean b = (EditBackupSetBean)form;

			// Saves the current source section so it survives leaving this step.
			setSession(session, b);

			ActionForward af = instance.getActionForward(mapping, "general", request, response);

			// The prev=Y query flag is the same one execute tests to restore the saved source into
			// the form.
			af.setPath(af.getPath() + "?" + "prev" + "=" + "Y");

			return af;
		}

	};

	public static final ITrigger<EditBackupSource> nextTrigger = new ITrigger<EditBackupSource>()
	{
		@Override
		public ActionForward execute(StrutsAction action, ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
		{
			HttpSession session = request.getSession();

			EditBackupSetBean b = (EditBackupSetBean)form;

			setSession(session, b);

			ActionForward af = instance.getActionForward(mapping, "schedule", request, response);
			// Passes NEW_ROW_ID as the id, so the schedule step is opened for a new row.
			af.setPath(af.getPath() + "?" + "id" + "=" + IConstant.NEW_ROW_ID);
			return af;
		}

	};

	public static final ITrigger<EditBackupSource> cancelTrigger = new ITrigger<EditBackupSource>()
	{
		@Override
		public ActionForward execute(StrutsAction action, ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
		{
			EditBackupSetBean b = (EditBackupSetBean)form;

			String page = PageId.OBS_ACCESS_USER_EDITUSER.getId();

			// A preempted backup set returns to the policy editor; otherwise cancel returns to the
			// user editor.
			if (b.getGeneral().isPreempted())
			{
				page = PageId.OBS_POLICY_EDITPOLICY.getId();
			}

			return executeNAddHeader(request, response, page, "ajaxCancel");
		}

	};

	public static final ITrigger<EditBackupSource> helpTrigger = new ITrigger<EditBackupSource>()
	{
		@Override
		public ActionForward execute(StrutsAction action, ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
		{
			// Returns no forward, so pressing Help does not navigate anywhere through this action.
			return null;
		}

	};

	/**
	 * Copies the form's source section into the session bean, creating and storing that bean on
	 * first use; here clone(x) copies the receiver into x. A null session or form makes this a
	 * no-op.
	 */
	static void setSession(HttpSession session, EditBackupSetBean form)
	{
		if ((session == null) || (form == null))
			return;

		EditBackupSetBean bean = (EditBackupSetBean)session.getAttribute("addBackupSet");
		if (bean == null)
		{
			bean = new EditBackupSetBean();
			session.setAttribute("addBackupSet", bean);
		}

		form.getSource().clone(bean.getSource());
	}

	/**
	 * Empty because this wizard step shows no tabs, only the right-hand buttons.
	 */
	private static final TabInfo[] tabs =
	{};

	/**
	 * Buttons in display order; each is tied to its trigger above, which the dispatch in execute
	 * invokes.
	 */
	private static final ButtonInfo[] buttons =
	{
			new ButtonInfo( //
											"com.ixdaria.atl.jsp.LabelInfo.Prev", //
											"images/btn_ico_back_72.png", //
											prevTrigger //
			), //
			new ButtonInfo( //
											"com.ixdaria.atl.jsp.LabelInfo.Next", //
											"images/btn_ico_next_72.png", //
											nextTrigger //
			), //
			new ButtonInfo( //
							"com.ixdaria.atl.jsp.LabelInfo.Cancel", //
							"images/btn_ico_cancel_72.png", //
							cancelTrigger //
			), //
			new ButtonInfo( //
							"com.ixdaria.atl.jsp.LabelInfo.Help", //
							"images/btn_ico_help_72.png", //
							helpTrigger //
			), //
	};

	// --------------------------------------------------------------------
	// overrides class methods structure
	// --------------------------------------------------------------------
	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse resp)
	{
		// Stays empty and is only passed to reportError as context.
		String action = "";

		HttpSession session = req.getSession();

		EditBackupSetBean formBean = (EditBackupSetBean)form;

		try
		{
			// A missing "system" attribute means no logon, so every other step is skipped.
			SystemUser admin = (SystemUser)session.getAttribute("system");
			if (admin == null)
			{
				// The system is not logged on
				return getActionForward(mapping, "system-logon", req, resp);
			}

			// Trigger checks run in a fixed order: the form's own buttons, then the filter list,
			// then the selected-source list, then the deselected-source list. The first one that
			// yields a real forward ends the request.
			ActionForward af = getActionForward(instance, formBean, mapping, req, resp);
			if (isForward(af))
			{
				return af;
			}

			ActionForward afFL = getActionForward(instance, formBean.getSource().getFilterSettings().getListFilters(), mapping, req, resp);
			if (isForward(afFL))
			{
				return afFL;
			}

			ActionForward afS = getActionForward(instance, formBean.getSource().getAdvanced().getListSelectedSource(), mapping, req, resp);
			if (isForward(afS))
			{
				return afS;
			}

			ActionForward afD = getActionForward(instance, formBean.getSource().getAdvanced().getListDeselectedSource(), mapping, req, resp);
			if (isForward(afD))
			{
				return afD;
			}

			// Buttons are set on every pass so the rendered page always has the wizard controls.
			setButtons(formBean);

			EditBackupSetBean bean = (EditBackupSetBean)session.getAttribute("addBackupSet");

			// Without a saved wizard bean there is nothing to restore or default from, so the page
			// renders as is.
			if (bean == null)
			{
				return getActionForward(mapping, "success", req, resp);
			}

			String actionID = req.getParameter("prev");

			// Coming back from a later step, the saved source section overwrites the form's copy.
			if ("Y".equals(actionID))
			{
				bean.getSource().clone(formBean.getSource());

				return getActionForward(mapping, "success", req, resp);
			}

			String id = req.getParameter("id");
			// With neither prev=Y nor an id, only the display lists are rebuilt from what the form
			// already holds; no policy is read.
			if (id == null)
			{
				EditBackupSet.listFilters(formBean.getSource().getFilterSettings().getEditFilterBeanList(), formBean.getSource().getFilterSettings());

				EditBackupSet.listBackupSources( //
																							formBean.getSource().getAdvanced().getEditSelectSourceBeanList(), //
																							formBean.getSource().getAdvanced().getEditDeselectSourceBeanList(), //
																							formBean.getSource().getAdvanced() //
				);

				return getActionForward(mapping, "success", req, resp);
			}

			EditUserBean editUser = (EditUserBean)session.getAttribute("EditUserBean");

			// With an id, the general section saved in the session is copied into the form first,
			// because editBackupSource reads the type, version and preempted flag from it.
			bean.getGeneral().clone(formBean.getGeneral());

			editBackupSource(editUser, req, formBean);

			return getActionForward(mapping, "success", req, resp);
		}
		catch (Throwable t)
		{
			// Any failure, checked or not, is printed, reported as a GUI configuration error and
			// then ends in the "failure" forward.
			t.printStackTrace();

			AppContext.getInstance().reportError(t, action, "" //
							,  ErrorType.GUIConfigError);
		}

		return getActionForward(mapping, "failure", req, resp);
	}

	// --------------------------------------------------------------------
	// private methods
	// --------------------------------------------------------------------

	private void editBackupSource(EditUserBean editUser, HttpServletRequest req, EditBackupSetBean form)
	{
		if (req == null || form == null || (form.getGeneral() == null))
			return;

		// A preempted set gets a null policy list, which makes all three editDef methods return at
		// once, so only the lists are rebuilt.
		PolicyList policyListUser = form.getGeneral().isPreempted()?
				null :
				ObxUtil.getPolicyList(editUser.getUserProfile().getUserGroupIDList(), false);// set to user group policies.

		String backupSetType = form.getGeneral().getType();
		EditSourceBean source = form.getSource();

		// File and filter defaults apply only to the FILE type; advanced defaults are looked up
		// for every type.
		if ("FILE".equals(form.getGeneral().getType()))
		{
			editDefFile(policyListUser, req, source.getBackupSource());
			editDefFilter(policyListUser, req, source.getFilterSettings());

			EditBackupSet.listFilters( //
					source.getFilterSettings().getEditFilterBeanList(), //
					source.getFilterSettings());
		}

		// The module criterion is derived from the backup-set type and the version from the
		// general section, so both must be set before this call.
		editDefAdvanced( //
				policyListUser, //
				backupSetType, //
				form.getGeneral().getVersion(), //
				req, //
				source.getAdvanced() //
		);

		// Lists are rebuilt last so they reflect any defaults just copied in.
		EditBackupSet.listBackupSources( //
				source.getAdvanced().getEditSelectSourceBeanList(), //
				source.getAdvanced().getEditDeselectSourceBeanList(), //
				source.getAdvanced() //
		);
	}

	/**
	 * Overwrites the form's backup-source bean with the policy default, when one exists.
	 */
	private void editDefFile(PolicyList policyListUser, HttpServletRequest req, BackupSourceBean b)
	{
		if (policyListUser == null || b == null)
			return;

		// Queries the effective file-source default that is enabled, applies to all operating
		// systems and belongs to the file module.
		Key v = policyListUser
				.getEffective(
						"com.ixdaria.obx.cxp.cpf.policy.values.source.FileSettingsList", //
						new Criteria(Policy.CriteriaType.ENABLE.getKey(), Criteria.TRUE), //
						new Criteria(AbstractValueSettings.CriteriaType.OS.getKey(), OS.ALL.getValue()), //
						new Criteria(AbstractValueSettings.CriteriaType.MODULE.getKey(), Module.FILE.getValue()), //
						new Criteria(AbstractValueSettings.CriteriaType.TYPE.getKey(), ValueType.DEFAULT.getValue()) //
		);

		// A null result or any other type leaves the bean untouched.
		if (!(v instanceof FileSettings))
		{
			return;
		}

		// Converts the policy value to a form bean in "edit" mode, then copies it into b.
		ShowAccess.getBackupSourceBean( //
				req, //
				"edit", //
				(FileSettings)v) //
				.clone(b);
	}

	/**
	 * Same pattern as editDefFile, but for the filter settings bean.
	 */
	private void editDefFilter(PolicyList policyListUser, HttpServletRequest req, FilterSettingsBean b)
	{
		if (policyListUser == null || b == null)
			return;

		// Same criteria as the file lookup, but against the filter-settings list.
		Key v = policyListUser
				.getEffective(
						"com.ixdaria.obx.cxp.cpf.policy.values.source.FilterSettingsList", //
						new Criteria(Policy.CriteriaType.ENABLE.getKey(), Criteria.TRUE), //
						new Criteria(AbstractValueSettings.CriteriaType.OS.getKey(), OS.ALL.getValue()), //
						new Criteria(AbstractValueSettings.CriteriaType.MODULE.getKey(), Module.FILE.getValue()), //
						new Criteria(AbstractValueSettings.CriteriaType.TYPE.getKey(), ValueType.DEFAULT.getValue()) //
		);

		if (!(v instanceof FilterSettings))
		{
			return;
		}

		ShowAccess.getFilterSettingsBean( //
				req, //
				"edit", //
				(FilterSettings)v) //
				.clone(b);
	}

	/**
	 * Same pattern as editDefFile, but for the advanced settings bean.
	 */
	private void editDefAdvanced(PolicyList policyListUser, String backupSetType, String version, HttpServletRequest req, AdvancedBean b)
	{
		if (policyListUser == null || b == null)
			return;

		// advanced settings policies are looked up for Windows only
		Key v = policyListUser
				.getEffective( //
								"com.ixdaria.obx.cxp.cpf.policy.values.source.AdvancedSettingsList", //
								new Criteria(Policy.CriteriaType.ENABLE.getKey(), Criteria.TRUE), //
								new Criteria(AbstractValueSettings.CriteriaType.OS.getKey(), OS.WINDOWS.getValue()), //
								new Criteria(AbstractValueSettings.CriteriaType.MODULE.getKey(), Module.getModule(backupSetType).getValue()), //
								new Criteria(AbstractValueSettings.CriteriaType.TYPE.getKey(), ValueType.DEFAULT.getValue()), //
								new Criteria(AbstractValueSettings.CriteriaType.VERSION.getKey(), version) //
				);

		// When no default matches the module and version, the advanced bean keeps its current
		// values.
		if (!(v instanceof AdvancedSettings))
		{
			return;
		}

		ShowAccess.getAdvancedBean( //
						req, //
						"edit", //
						(AdvancedSettings)v) //
				.clone(b);
	}

	/**
	 * Attaches the empty tab set and the four wizard buttons to the form. A null form is ignored.
	 */
	private void setButtons(EditBackupSetBean b)
	{
		if (b == null)
			return;

		b.setTabs(tabs);
		b.setRightButtons(buttons);
	}
}
