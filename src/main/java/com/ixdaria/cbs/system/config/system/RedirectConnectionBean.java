/*
 * Form bean that carries a single path string and shows no tabs and no buttons, since every tab
 * and button array passed to EditTabsBean is empty.
 */
package com.ixdaria.cbs.system.config.system;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Method;

import org.apache.struts.action.ActionMapping;

public class RedirectConnectionBean extends EditTabsBean
{
	final private static Method[] SETTER_METHODS = initSetterMethods(RedirectConnectionBean.class);
	
	final private static TabInfo[] TAB_LABELS =
	{
	};
	
	final private static ButtonInfo[] LEFT_BUTTONS =
	{
	};
	
	final private static ButtonInfo[] MID_BUTTONS =
	{
	};
	
	final private static ButtonInfo[] RIGHT_BUTTONS =
	{
	};
	
	final private static boolean USE_FORM = true;
	
	public RedirectConnectionBean()
	{
	    // The default path is the empty string, not null.
	    this("");
	}
	
	public RedirectConnectionBean(String sPath)
	{
		super(
			TAB_LABELS, USE_FORM,
			LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS);
		
		this.sPath = sPath;
	}
	
	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}
	
	private String sPath;
	public String getPath()
	{
		return sPath;
	}

	public void setPath(String sPath)
	{
		this.sPath = sPath;
	}
	
	/**
	 * Does nothing, so a path set earlier survives a reset.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request)
	{
	}
}
