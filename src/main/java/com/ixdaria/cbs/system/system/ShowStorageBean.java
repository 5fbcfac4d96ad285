/*
 * Holds the state for a storage page built on EditTabsBean with no tabs and no buttons. It keeps a
 * reseller flag and two list beans, one for disk usage and one for cloud storage usage. The
 * no-argument constructor starts with reseller off and a new instance of each list bean; the other
 * constructor lets a caller supply its own. The getters and setters only read and replace these
 * three fields.
 */
package com.ixdaria.cbs.system.system;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;

import java.lang.reflect.Method;

public class ShowStorageBean extends EditTabsBean
{
	@Override
	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}

	/**
	 * Shared by all instances and filled once when the class loads.
	 */
	private static final Method[] SETTER_METHODS = initSetterMethods(ShowStorageBean.class);
	private static final boolean USE_FORM = true;
	/**
	 * Zero-length arrays, not null, are passed to the superclass for the tabs and the three button
	 * groups.
	 */
	private static final TabInfo[] TAB_LABELS = new TabInfo[0];
	private static final ButtonInfo[] LEFT_BUTTONS = new ButtonInfo[0];
	private static final ButtonInfo[] MID_BUTTONS = new ButtonInfo[0];
	private static final ButtonInfo[] RIGHT_BUTTONS = new ButtonInfo[0];
	
	private boolean reseller;
	
	private ListDiskUsageBean listDiskUsageBean;
	
	private ListCloudStorageUsageBean listCloudStorageUsageBean;

	public ShowStorageBean()
	{
		this(false, new ListDiskUsageBean(), new ListCloudStorageUsageBean());
	}

	public ShowStorageBean(boolean reseller, ListDiskUsageBean listDiskUsageBean, ListCloudStorageUsageBean listCloudStorageUsageBean)
	{
		super(TAB_LABELS, USE_FORM, LEFT_BUTTONS, MID_BUTTONS, RIGHT_BUTTONS);

		this.reseller = reseller;
		this.listDiskUsageBean = listDiskUsageBean;
		this.listCloudStorageUsageBean = listCloudStorageUsageBean;
	}

	public void setReseller(boolean reseller)
	{
		this.reseller = reseller;
	}
	
	public boolean isReseller()
	{
		return reseller;
	}
	
	public ListDiskUsageBean getListDiskUsage()
	{
		return listDiskUsageBean;
	}
	
	public void setListDiskUsage(ListDiskUsageBean listDiskUsageBean)
	{
		this.listDiskUsageBean = listDiskUsageBean;
	}

	public ListCloudStorageUsageBean getListCloudStorageUsage()
	{
		return listCloudStorageUsageBean;
	}
	
	public void setCloudStorageUsage(ListCloudStorageUsageBean listCloudStorageUsageBean)
	{
		this.listCloudStorageUsageBean = listCloudStorageUsageBean;
	}
}
