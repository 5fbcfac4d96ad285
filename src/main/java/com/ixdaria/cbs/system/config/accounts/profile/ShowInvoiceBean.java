/*
 * Backs a view that fetches invoice text for the system user being edited in the session, and also
 * holds invoice text as a plain property. The two-argument getInvoice reads the EditSysUserBean
 * session attribute, looks up that user's Admin record by id, and asks a buy manager built for
 * that admin for the invoice. Clone copies only the stored text.
 */
package com.ixdaria.cbs.system.config.accounts.profile;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.account.Admin;
import com.ixdaria.cbs.AdminManager;
import com.ixdaria.cbs.system.config.accounts.EditSysUserBean;
import com.ixdaria.obs.obc7.OnIxdariaService$BuyManager;

import jakarta.servlet.http.HttpServletRequest;

import java.io.Serializable;
import java.lang.reflect.Method;

import lombok.SneakyThrows;

public class ShowInvoiceBean extends EditTabsBean
implements IConstant, Serializable
{
	private static final Method[] SETTER_METHODS = initSetterMethods(ShowInvoiceBean.class);
    
    private static final TabInfo[] TAB_LABELS = new TabInfo[] { };
    
    private static final ButtonInfo[] LEFT_BUTTONS = new ButtonInfo[] { };

    private static final ButtonInfo[] MID_BUTTONS = new ButtonInfo[] { };

	/**
	 * The only button is Cancel, on the right; unlike the other button arrays, this one is public.
	 */
	public static final ButtonInfo[]  RIGHT_BUTTONS = new ButtonInfo[] 
	{ 
		new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel",	 "images/btn_ico_cancel_72.png", ShowInvoice.cancelTrigger),
	};

	/**
	 * Starts empty, so getInvoice() and clone yield null only after setInvoice(null).
	 */
	private String sInvoice = "";
	
	@Override
    protected Method[] getSetterMethods() { return SETTER_METHODS; }
	
	public ShowInvoiceBean() { super(TAB_LABELS, true, LEFT_BUTTONS , MID_BUTTONS, RIGHT_BUTTONS); }
	
	@SneakyThrows
	public String getInvoice(HttpServletRequest request, String invoiceId)
	{
		// A null request or invoice id returns an empty string without touching the session.
		if (request != null && invoiceId != null)
		{
			EditSysUserBean editSysUserBean = (EditSysUserBean) request.getSession().getAttribute("EditSysUserBean");
			
			// With no bean stored under that session attribute, there is no user to look up, so
			// the result is empty.
			if (editSysUserBean == null)
			{
				return "";
			}
			
			// The edited user's numeric id is turned into a string because that is the form
			// AdminManager.getAdmin takes.
			String sId = Long.toString(editSysUserBean.getGeneral().getEditGeneralBean().getId());
			// For example, user id 42 is looked up as "42".
			Admin sysUser = AdminManager.getInstance().getAdmin(sId);
			
			if (sysUser != null)
			{
				OnIxdariaService$BuyManager obs = new OnIxdariaService$BuyManager(sysUser, "10.1.0.26");
				
				return obs.getInvoice(invoiceId); 
			}
			else
			{
				// @SneakyThrows lets this checked exception reach the caller without a throws
				// clause.
				throw new Exception("Does not support view receipts for this user.");
			}
		}
		
		return "";
	}

	/**
	 * This holds the stored invoice text and is separate from the fetching overload above; clone
	 * copies only this field.
	 */
	public String getInvoice() { return sInvoice; }

	public void setInvoice(String invoice) { sInvoice = invoice; }
	
	public ShowInvoiceBean clone() { return clone(new ShowInvoiceBean()); }

	public ShowInvoiceBean clone(ShowInvoiceBean bean)
	{
		// A null target falls back to a fresh bean, so the caller always gets a bean back.
		if (bean == null)
    	{
    		return clone();
    	}
		
		bean.setInvoice(getInvoice());
		return bean;
	}
}
