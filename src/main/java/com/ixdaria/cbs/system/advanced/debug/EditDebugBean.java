/*
 * Form bean for a debug-settings edit page with no tabs, empty left and middle button rows, and
 * OK, Cancel and Help on the right, each wired to a trigger of EditDebug. It carries the record
 * id, the debug settings being edited, the current request and the list of choices offered for
 * debug options. The base class receives the tab and button layout once, through the constructor.
 */
package com.ixdaria.cbs.system.advanced.debug;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.SelectOption;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.system.config.EditConfigBean$DebugBean;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class EditDebugBean extends EditTabsBean implements IConstant
{
	/**
	 * Built once at class load by reflecting over this class, and returned by getSetterMethods, so
	 * the base class works from the same array for every instance.
	 */
	private static final Method[] SETTER_METHODS = initSetterMethods(EditDebugBean.class);
	private static final boolean USE_FORM = true;

	private static final TabInfo[] TAB_LABELS = new TabInfo[] {};

	private static final ButtonInfo[] LEFT_BUTTONS = new ButtonInfo[]
	{
	};

	private static final ButtonInfo[] MID_BUTTONS = new ButtonInfo[]
	{
	};

	private static final ButtonInfo[] RIGHT_BUTTONS = new ButtonInfo[]
	{
		new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.OK", "images/btn_ico_ok_72.png", EditDebug.okTrigger),
		new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", EditDebug.cancelTrigger),
		new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Help", "images/btn_ico_help_72.png", EditDebug.helpTrigger)
	};

	private long id;
	private EditConfigBean$DebugBean debugBean;
	private HttpServletRequest request;
	private ArrayList<SelectOption> debugOptionList;

	public EditDebugBean()
	{
		// Form-framework default: id 0, a fresh settings object, no request and an empty option
		// list, so every getter except getRequest returns a non-null value.
		this(0, new EditConfigBean$DebugBean(), null, new ArrayList<SelectOption>());
	}

	public EditDebugBean(long id, EditConfigBean$DebugBean debugBean, HttpServletRequest request, ArrayList<SelectOption> debugOptionList)
	{
		super(TAB_LABELS, USE_FORM, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS);

		this.id = id;
		this.debugBean = debugBean;
		this.request = request;
		this.debugOptionList = debugOptionList;
	}

	@Override
	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}

	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public EditConfigBean$DebugBean getDebugBean()
	{
		return debugBean;
	}

	public void setDebugBean(EditConfigBean$DebugBean debugBean)
	{
		this.debugBean = debugBean;
	}

	public HttpServletRequest getRequest()
	{
		return request;
	}

	public void setRequest(HttpServletRequest request)
	{
		this.request = request;
	}

	public ArrayList<SelectOption> getDebugOptionList()
	{
		return debugOptionList;
	}

	public void setDebugOptionList(ArrayList<SelectOption> debugOptionList)
	{
		this.debugOptionList = debugOptionList;
	}
}
