/*
 * Form bean for one IP restriction, holding an id and the from and to values; the same type also
 * serves as the entries in the receiver's restriction list. The button arrays bind labels and
 * icons to EditIPRestriction's triggers. Every constructor starts with the edit set, leaving the
 * controller to switch to the add variants.
 */
package com.ixdaria.cbs.rps.config.receiver;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.IConstant$ParentAction;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Method;

import org.apache.struts.action.ActionMapping;

public class EditIPRestrictionBean extends EditTabsBean implements IConstant
{
	/**
	 * Built once for the class by initSetterMethods and handed out by getSetterMethods.
	 */
	private final static Method[] SETTER_METHODS = initSetterMethods(EditIPRestrictionBean.class);

	@Override
	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}

	private static final boolean USE_FORM = true;

	private static final TabInfo[] TAB_LABELS = { };

	private static final ButtonInfo[] LEFT_BUTTONS = { };

	private static final ButtonInfo[] MID_BUTTONS = { };

	/**
	 * The add and edit sets both call saveTrigger and differ only in label and icon; the NO_HELP
	 * variants drop the help button.
	 */
	public static final ButtonInfo[] RIGHT_BUTTONS_ADD = { new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Add",
			"images/btn_ico_add_72.png", EditIPRestriction.saveTrigger), new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel",
			"images/btn_ico_cancel_72.png", EditIPRestriction.cancelTrigger), new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Help",
			"images/btn_ico_help_72.png", EditIPRestriction.helpTrigger) };

	public static final ButtonInfo[] RIGHT_BUTTONS_EDIT = { new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Save",
			"images/btn_ico_save_72.png", EditIPRestriction.saveTrigger), new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel",
			"images/btn_ico_cancel_72.png", EditIPRestriction.cancelTrigger), new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Help",
			"images/btn_ico_help_72.png", EditIPRestriction.helpTrigger) };

	public static final ButtonInfo[] RIGHT_BUTTONS_ADD_NO_HELP = {
			new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Add", "images/btn_ico_add_72.png", EditIPRestriction.saveTrigger),
			new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", EditIPRestriction.cancelTrigger) };

	public static final ButtonInfo[] RIGHT_BUTTONS_EDIT_NO_HELP = {
			new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Save", "images/btn_ico_save_72.png", EditIPRestriction.saveTrigger),
			new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", EditIPRestriction.cancelTrigger) };

	private long id;
	private String from;
	private String to;

	public EditIPRestrictionBean()
	{
		// A new bean's id comes from the current time in milliseconds, with empty from and to.
		this(System.currentTimeMillis(), "", "");
	}

	public EditIPRestrictionBean(long id, String from, String to)
	{
		super(TAB_LABELS, USE_FORM, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS_EDIT);
		this.id = id;
		this.from = from;
		this.to = to;
	}

	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public String getFrom()
	{
		return from;
	}

	public void setFrom(String from)
	{
		this.from = from;
	}

	public String getTo()
	{
		return to;
	}

	public void setTo(String to)
	{
		this.to = to;
	}

	@Override
	public void reset(ActionMapping mapping, HttpServletRequest request)
	{
		// Resets only when isReset4NoIframe accepts the request for this action's URL list;
		// otherwise the bean keeps its values.
		if (!EditTabs.isReset4NoIframe(request, IConstant$ParentAction.getUrlList(IConstant$ParentAction.RPS_CONFIG_RECEIVER_EDITIPRESTRICTION)))
			return;

		super.reset(mapping, request);
		// A zero id makes saveTrigger treat the next save as a new entry unless the form supplies
		// an id.
		id = 0;
	}

	/**
	 * Clears from and to but keeps the id.
	 */
	public void clear()
	{
		from = "";
		to = "";
	}

	@Override
	public EditIPRestrictionBean clone()
	{
		// Builds a fresh bean with the same id, from and to, which starts with the default edit
		// buttons.
		return new EditIPRestrictionBean(id, from, to);
	}
}
