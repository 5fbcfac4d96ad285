/*
 * Backs the tabbed system monitoring page. The constructor hands seven fixed tabs, empty left and
 * middle button sets, and Cancel plus Help on the right to EditTabsBean in one call. The bean also
 * carries a ShowDashboardBean and a ShowSystemStatusBean, which are reachable through their
 * getters and setters, along with a reseller flag and an error message string. The reflected
 * setter list is computed once per class and returned to the base class through getSetterMethods.
 */
package com.ixdaria.cbs.system.system;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;
import com.ixdaria.cbs.IConstant;
import com.ixdaria.cbs.account.AccountAuthenticator;
import com.ixdaria.cbs.help.IHelpConstant;
import com.ixdaria.cbs.system.system.dashboard.ShowDashboardBean;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Method;

import org.apache.struts.action.ActionMapping;

public class IndexBean extends EditTabsBean implements IConstant
{
	/**
	 * Built once, when the class loads, by initSetterMethods over this class and shared by every
	 * instance. getSetterMethods returns this same array instead of reflecting on each call.
	 */
	private static final Method[] SETTER_METHODS = initSetterMethods(IndexBean.class);
	
	/**
	 * 
	 * The version of the IndexBean class
	 * 
	 */
	@SuppressWarnings("hiding")
	private static final long serialVersionUID = -8224488793804074952L;
	
	static final String SHOW_SYSTEM_INDEX_BEAN = "ShowSystemIndexBean";
	
	/**
	 * Tabs are passed to EditTabsBean in this order. Each tab's help mapping is the ordinal of an
	 * IHelpConstant.Mapping constant, so reordering that enum changes which help entry a tab
	 * points to. Overview and LiveThreads use the longer TabInfo constructor, passing true and
	 * AccountAuthenticator.NAME_UI_SECURITY, which the other five tabs do not.
	 */
	private static final TabInfo[] TAB_LABELS = {
	    new TabInfo("jsp.system.system.ToDos",     null, IHelpConstant.Mapping.MONITORING_DASHBOARD_TO_DOS.ordinal()),
	    new TabInfo("jsp.system.system.Overview",   null, true,  null, AccountAuthenticator.NAME_UI_SECURITY, null, IHelpConstant.Mapping.MONITORING_DASHBOARD_OVERVIEW.ordinal()),
	    new TabInfo("jsp.system.system.CpuUsage",  null, IHelpConstant.Mapping.MONITORING_DASHBOARD_CPU.ordinal()),
	    new TabInfo("jsp.system.system.MemoryUsage",   null, IHelpConstant.Mapping.MONITORING_DASHBOARD_MEMORY.ordinal()),
      new TabInfo("jsp.system.system.Storages",   null,  IHelpConstant.Mapping.MONITORING_DASHBOARD_STORAGES.ordinal()),
      new TabInfo("jsp.system.system.LiveThreads", null, true,  null, AccountAuthenticator.NAME_UI_SECURITY, null, IHelpConstant.Mapping.MONITORING_DASHBOARD_LIVE_THREAD.ordinal()),
      new TabInfo("jsp.system.system.Network",    null,  IHelpConstant.Mapping.MONITORING_DASHBOARD_NETWORK.ordinal()),
	};
	
	private static final ButtonInfo[] LEFT_BUTTONS = {};

  private static final ButtonInfo[] MID_BUTTONS = {};

  public static final ButtonInfo[] RIGHT_BUTTONS = {
      new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", Index.CANCEL_TRIGGER),
      new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Help", "images/btn_ico_help_72.png", Index.HELP_TRIGGER),
  };
  
  /**
   * The same Cancel button as RIGHT_BUTTONS, without Help. The constructor here always passes
   * RIGHT_BUTTONS.
   */
  public static final ButtonInfo[] RIGHT_BUTTONS_NO_HELP = {
      new ButtonInfo("com.ixdaria.atl.jsp.LabelInfo.Cancel", "images/btn_ico_cancel_72.png", Index.CANCEL_TRIGGER),
  };
	
	private ShowDashboardBean showDashboardBean;
	private ShowSystemStatusBean showSystemStatusBean;
	/**
	 * Set only through the three-argument constructor or setReseller. The no-argument constructor
	 * leaves it false.
	 */
	private boolean reseller;
	
  @SuppressWarnings("unused")
  private String sErrMsg;
	
	/**
	 * Constructs an empty <W>IndexBean</W> object. 
	 */
	public IndexBean() {
	  // Defaults are a new dashboard bean, a new status bean and reseller off.
	  this(new ShowDashboardBean(), new ShowSystemStatusBean(), false); 
	}
  
	/**
	 * Constructs a <W>IndexBean</W> object with the specified 
	 * default contents value to all its attributes.
	 */
	public IndexBean(
      ShowDashboardBean showDashboardBean, 
      ShowSystemStatusBean showSystemStatusBean,
      boolean reseller)
	{
		super(TAB_LABELS, true, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS);
		this.showDashboardBean = showDashboardBean;
		this.showSystemStatusBean = showSystemStatusBean;
		this.reseller = reseller;
	}

	public ShowDashboardBean getShowDashboardBean() {
    return showDashboardBean;
  }

  public void setShowDashboardBean(ShowDashboardBean showDashboardBean) {
    this.showDashboardBean = showDashboardBean;
  }

  public ShowSystemStatusBean getShowSystemStatusBean() {
    return showSystemStatusBean;
  }

  public void setShowSystemStatusBean(ShowSystemStatusBean showSystemStatusBean) {
    this.showSystemStatusBean = showSystemStatusBean;
  }

  @Override
  protected Method[] getSetterMethods() {
    return SETTER_METHODS;
  }
  
  public void setReseller (boolean r)
  {
    reseller = r;
  }
  
  public boolean isReseller()
  {
    return reseller;
  }
  

  
  /**
   * Returns the error message
   */
  public String getErrMsg()
  {
    return sErrMsg;
  }
  
  /**
   * Function to set error message
   */
  public void setErrMsg(String s)
  {
    sErrMsg = s;
  }
  
	@Override
  public void reset(ActionMapping mapping, HttpServletRequest request) 
  {
    super.reset(mapping, request);
  }
	
	/**
	 * Does nothing; there is no state to clear.
	 */
  public void clear()
  {
  }
	
} // IndexBean
